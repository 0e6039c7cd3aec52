/*
 * Builds a shared two-button dialog for an advert's close button. The positive button hands
 * control back through the listener's clickClose. The negative button opens the ad feedback
 * activity and passes the advert as the extra "adInfo".
 */
package com.tg.message.helper;

import android.content.Context;
import android.content.Intent;

import com.ixdevex.icam.feat.advert.AdInfo;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.message.R;

/**
 * Asks what a tap on a native advert's close button means: closing the advert (the listener
 * removes it) or reporting it on the ad feedback page.
 */
public class AdCloseHelper {
    public interface AdCloseListener {
        void clickClose();
    }

    private static final AdCloseHelper INSTANCE = new AdCloseHelper();

    public static AdCloseHelper getInstance() {
        return INSTANCE;
    }

    public void showAdCloseFeedbackDialog(Context context, AdInfo adInfo, AdCloseListener listener) {
        new TGAlertDialog(context).builder()
                .setMessage(R.string.ad_close_question)
                .setPositiveButton(R.string.ad_close, v -> listener.clickClose())
                .setNegativeButton(R.string.complain, v -> {
                    Intent intent = new Intent();
                    // The activity is named by a string inside this app's package, so renaming it
                    // is caught only at run time.
                    intent.setClassName(context.getPackageName(), "com.tg.app.activity.AdFeedBackActivity");
                    intent.putExtra("adInfo", adInfo);
                    // Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts
                    // an activity.
                    if (!(context instanceof android.app.Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                })
                .show();
    }
}

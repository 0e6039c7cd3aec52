package com.tg.loginex.helper;

import android.app.Activity;
import android.content.Context;

import com.tg.icam.appcommon.android.PreferenceUtil;
import com.tg.login.view.AgreeDialog;

/** The user agreement: asked once; declining it closes the screen. */
public class UserProtocolHelper {
    public static final String PRE_PROTOCOL_AGREE = "pre_protocol_agree";

    public static boolean isAgreeProtocol(Context context) {
        return PreferenceUtil.getBoolean(context, PRE_PROTOCOL_AGREE);
    }

    /** Runs onAgreed at once when the agreement was accepted before, else after it is. */
    public void userProtocol(Activity activity, Runnable onAgreed) {
        if (isAgreeProtocol(activity)) {
            onAgreed.run();
            return;
        }
        new AgreeDialog(activity, 0, new AgreeDialog.OnAgreeListener() {
            @Override
            public void onAgree() {
                PreferenceUtil.setBoolean(activity, PRE_PROTOCOL_AGREE, true);
                onAgreed.run();
            }

            @Override
            public void onDisagree() {
                activity.finish();
            }
        }).show();
    }
}

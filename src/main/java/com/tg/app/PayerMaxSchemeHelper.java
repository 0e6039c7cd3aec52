package com.tg.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.tg.appcommon.android.TGLog;

/**
 * The PayerMax checkout page hands the payment apps over by their own schemes (wallet links that
 * are no web address): those open in the app that takes them; web addresses stay in the page.
 */
class PayerMaxSchemeHelper {
    private static final String TAG = "PayerMaxSchemeHelper";
    private final Activity activity;

    PayerMaxSchemeHelper(Activity activity) {
        this.activity = activity;
    }

    boolean shouldOverrideUrlLoadingInner(WebView view, String url) {
        if (activity == null || url == null || URLUtil.isValidUrl(url)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            TGLog.i(TAG, "no app for " + url);
        }
        return true;
    }
}

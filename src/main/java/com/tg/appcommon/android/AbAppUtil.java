/*
 * Hands a URL to an app that handles ACTION_VIEW; a null context or an empty URL does nothing, and
 * if no app can open it the failure is only logged.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class AbAppUtil {
    /** Opens the service page in the phone's browser. */
    public static void openServeByBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            TGLog.w("AbAppUtil", "no browser for " + url);
        }
    }
}

/*
 * Stand-in for the overseas sign-in services (Facebook, Google and LINE login SDKs), which are
 * not rebuilt here: no provider account can be signed in on this host, so a login leaves the
 * caller's screen as it is (no RESULT_OK arrives for its request code) and a logout, with nothing
 * signed in at the provider, goes straight on to the app's own logout.
 */
package com.brirolin.module.login;

import android.app.Activity;

import com.tg.appcommon.android.TGLog;

public final class OverseaLoginManager {
    private static final String TAG = "OverseaLoginManager";

    private OverseaLoginManager() {
    }

    public static void loginFacebook(Activity activity, int requestCode) {
        TGLog.i(TAG, "Facebook sign-in is not available here");
    }

    public static void loginGoogle(Activity activity, int requestCode) {
        TGLog.i(TAG, "Google sign-in is not available here");
    }

    public static void loginLine(Activity activity, int requestCode) {
        TGLog.i(TAG, "LINE sign-in is not available here");
    }

    public static void logoutFacebook(Activity activity, Runnable done) {
        done.run();
    }

    public static void logoutGoogle(Activity activity, Runnable done) {
        done.run();
    }

    public static void logoutLine(Activity activity, Runnable done) {
        done.run();
    }
}

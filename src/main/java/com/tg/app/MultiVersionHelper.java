package com.tg.app;

import android.app.Activity;
import android.content.Intent;

import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.helper.LogoutDialogHelper;

/** Moves between the login pages, the app's start and the signed-in app. */
public class MultiVersionHelper {
    static final String LAUNCHER = "com.ixdevex.icam.feat.launch.LaunchActivity";
    static final String[] LOGIN_PAGES = {"LoginActivity", "OverSeaLoginActivity", "MyELoginActivityPreLoginActivity"};

    /** Closes every login page still open, once the user is signed in. */
    public static void finishLoginActivity() {
        for (String page : LOGIN_PAGES) {
            TGApplicationBase.getAppLifecycleCallbacks().finishActivity(page);
        }
    }

    public static void startLoginActivity(Activity activity) {
        ActivityHelper.startLoginActivity(activity);
    }

    /**
     * Starts the app again from its launch page, in a new task, after a logout: the stored session
     * is cleared first (LogoutDialogHelper.clearSession), so the launch page asks for a login.
     */
    public static void gotoLauncher(Activity activity) {
        if (activity == null) {
            return;
        }
        LogoutDialogHelper.clearSession(activity);
        Intent intent = new Intent().setClassName(activity, LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}

package com.tg.appcommon.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.appbase.custom.R;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;

/**
 * Tells the user that the account was signed in elsewhere and signs it out here: the stored
 * session is cleared, every screen closes and the app starts again from its launcher.
 */
public class LogoutDialogHelper implements TGApplicationBase.AppLoginStatusChangeListener {
    private static final LogoutDialogHelper INSTANCE = new LogoutDialogHelper();
    private TGAlertDialog dialog;

    public static LogoutDialogHelper getInstance() {
        return INSTANCE;
    }

    @Override
    public void showLogoutDialog(String logoutTime) {
        Activity activity = TGApplicationBase.getInstance().getCurrentActivity();
        if (AppUtil.isActivityFinishingOrDestroyed(activity) || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new TGAlertDialog(activity).builder()
                .setMessage(activity.getString(R.string.logout_dialog_message, logoutTime))
                .setPositiveButton(R.string.tg_alert_i_know, v -> logout(activity))
                .setCancelable(false)
                .show();
    }

    /** Forgets the stored session (token, user and automatic login), so the next launch asks for a login. */
    public static void clearSession(Context context) {
        PreferenceUtil.setString(context, "pre_token", "");
        PreferenceUtil.setInt(context, "pre_user_id", 0);
        PreferenceUtil.setBoolean(context, "pre_auto_login", false);
    }

    private void logout(Context context) {
        clearSession(context);
        TGApplicationBase.getInstance().putGlobalObject("TGApp_token", "");
        TGApplicationBase.getAppLifecycleCallbacks().finishAllActivity();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
    }
}

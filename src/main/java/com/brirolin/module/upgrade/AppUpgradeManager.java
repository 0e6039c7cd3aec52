/*
 * Decides when to ask the server for the newest app version and whether to open the upgrade dialog
 * for it. checkUpgrade runs only on Wi-Fi and at most three times per day, counted in preferences
 * next to a stored day. getVersionData sends the request through requestUpgrade, whose observer
 * calls back on the main thread, and opens UpgradeDialogActivity when the remote version is newer.
 * A non-forced upgrade is shown at most three times for each local and remote version pair, while
 * a forced one is shown every time. The static pendingInstallFilePath is set by DownloadService
 * when a verified APK finishes while the app is in the background, and
 * checkPendingInstallFileIfNeeded installs it later.
 */
package com.brirolin.module.upgrade;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.appbase.custom.base.AppVersionBean;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

/**
 * App Upgrade manager
 */
public class AppUpgradeManager {

    /**
     * Shared prefix, so log tags from the whole upgrade module can be filtered together.
     */
    public static final String TAG_PREFIX = "AppUpgrade#";
    public static final String MANAGER_TAG = TAG_PREFIX + "Manager";
    /**
     * Caps both the daily request count in checkUpgrade and the number of times a non-forced
     * dialog is shown for one version pair.
     */
    public static final int MAX_CHECK_COUNT = 3;

    /**
     * Absolute path of a verified APK waiting to be installed; empty means nothing is pending.
     * Being static, it lasts only as long as the process.
     */
    public static String pendingInstallFilePath = "";

    public static void setPendingInstallFilePath(String pendingInstallFilePath) {
        AppUpgradeManager.pendingInstallFilePath = pendingInstallFilePath;
    }

    /**
     * Gate for automatic checks. Example: with the stored day equal to today and the count at 2,
     * one request is sent and the count becomes 3; later calls that day only log. A stored day
     * that differs from today, including none stored yet, resets the count to 0 first.
     */
    public static void checkUpgrade(Activity activity) {
        if (isWifi(activity)) {
            String lastCheckDay = PreferenceUtil.getString(activity, "pre_app_updated_at");
            int checkCount = PreferenceUtil.getInt(activity, "pre_app_updated_at_count", 0);
            TGLog.i(MANAGER_TAG, "[" + "checkUpgrade]" + " today = " + DateUtil.getTodayDate());
            TGLog.i(MANAGER_TAG, "[" + "checkUpgrade]" + " lastCheckDay = " + lastCheckDay);
            TGLog.i(MANAGER_TAG, "[" + "checkUpgrade]" + " checkCount = " + checkCount);
            if (!TextUtils.equals(lastCheckDay, DateUtil.getTodayDate())) {
                TGLog.i(MANAGER_TAG, "[" + "checkUpgrade]" + " new day, reset counter");
                checkCount = 0;
                PreferenceUtil.setInt(activity, "pre_app_updated_at_count", checkCount);
            }
            if (checkCount < MAX_CHECK_COUNT) {
                TGLog.i(MANAGER_TAG, "[" + "checkUpgrade]" + " checking ...");
                // The count is raised as soon as the request starts, not when it succeeds, so
                // failed requests also use up the day's allowance.
                getVersionData(activity);
                checkCount++;
                PreferenceUtil.setInt(activity, "pre_app_updated_at_count", checkCount);
            } else {
                TGLog.i(MANAGER_TAG, "[" + "checkUpgrade]" + " not check, reached max check count for today: " + checkCount);
            }
        } else {
            TGLog.i(MANAGER_TAG, "[" + "checkUpgrade]" + " not wifi , skip");
        }
    }

    /**
     * 手动检测App最新版本数据
     *
     * @param activity 调用的activity
     */
    public static void getVersionData(Activity activity) {
        // Can also be called directly for a manual check, which skips the Wi-Fi and daily-count
        // gates; failures are only logged.
        requestUpgrade(new AppUpgradeRequestListener() {
            @Override
            public void onFailed(String msg) {
                TGLog.i(MANAGER_TAG, "[getVersionData]" + " onFailed: msg = " + msg);
            }

            @Override
            public void onSuccess(AppVersionBean result) {
                TGLog.i(MANAGER_TAG, "[getVersionData]" + " onSuccess: content = " + result);
                // The response can arrive after the activity has gone away, and then it is dropped
                // instead of launching the dialog from a dead activity.
                if (!isActivityAlive(activity)) return;
                if (null == result) {
                    TGLog.i(MANAGER_TAG, "[getVersionData]" + " onSuccess: content = null");
                    return;
                }
                // requestUpgrade already delivers on the main thread, so runOnUiThread runs this
                // block at once rather than posting it.
                activity.runOnUiThread(() -> {
                    // Storing today's date keeps checkUpgrade from resetting its counter for the
                    // rest of the day. For a forced upgrade the date is not stored, so the stored
                    // day stays old, every checkUpgrade call resets the count to 0, and a request
                    // is sent on every Wi-Fi check.
                    if (result.getForced_upgrade() == 0) {
                        TGLog.i(MANAGER_TAG, "[getVersionData]" + " onSuccess: not forced, so will NOT check today !");
                        PreferenceUtil.setString(activity, "pre_app_updated_at", DateUtil.getTodayDate());
                    }
                    int version_code = AppUtil.getVersionCode(activity);
                    TGLog.i(MANAGER_TAG, "[getVersionData]" + " onSuccess: local version code is " + version_code);
                    TGLog.i(MANAGER_TAG, "[getVersionData]" + " onSuccess: remote version code is " + result.getVersion_no());
                    // Only a strictly higher remote version code leads to a dialog; an equal or
                    // lower one ends here with nothing shown.
                    if (result.getVersion_no() > version_code) {
                        if (result.getForced_upgrade() == 0) {
                            // Key for the per-version counter, e.g. local 120 and remote 125 give
                            // "120---125", so each new remote or local version starts again from
                            // zero.
                            String versionTag = version_code + "---" + result.getVersion_no();
                            int checkedCount = PreferenceUtil.getInt(activity, versionTag, 0);
                            TGLog.i(MANAGER_TAG, "[getVersionData]" + " onSuccess: already show dialog before for this remote version count = " + checkedCount);
                            if (checkedCount < MAX_CHECK_COUNT) {
                                TGLog.i(MANAGER_TAG, "[getVersionData]" + " onSuccess: show dialog for not-forced upgrade");
                                showUpgradeDialog(activity, result);
                                // Counted when the dialog is opened, whatever the user then
                                // chooses.
                                checkedCount += 1;
                                PreferenceUtil.setInt(activity, versionTag, checkedCount);
                            } else {
                                TGLog.i(MANAGER_TAG, "[getVersionData]" + " onSuccess: already show for this remote version ");
                            }
                        } else {
                            TGLog.i(MANAGER_TAG, "[getVersionData]" + " onSuccess: directly show dialog for upgrade");
                            // No counter here, so a forced upgrade opens the dialog on every
                            // successful check.
                            showUpgradeDialog(activity, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Any exception yields false, including the one thrown when there is no active network and
     * getActiveNetworkInfo returns null.
     */
    public static boolean isWifi(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            } else {
                NetworkInfo info = manager.getActiveNetworkInfo();
                return info.getType() == ConnectivityManager.TYPE_WIFI;
            }
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * Requests version data with an empty parameter map, running the network call on the io
     * scheduler. Both error paths call the superclass first and then pass a message to the
     * listener; a null listener is allowed and leaves only the log.
     */
    public static void requestUpgrade(AppUpgradeRequestListener requestListener) {
        TGHttp.getInstance().getAppVersion(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<AppVersionBean>() {
                    @Override
                    public void onOtherError(String error) {
                        super.onOtherError(error);
                        TGLog.i(MANAGER_TAG, "[requestUpgrade]" + " onOtherError: error = " + error);
                        if (requestListener != null) {
                            requestListener.onFailed(error);
                        }
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        super.onResponseError(errorCode, errorInfo);
                        TGLog.i(MANAGER_TAG, "[requestUpgrade]" + " onResponseError: errorCode = " + errorCode + " , errorInfo = " + errorInfo);
                        if (requestListener != null) {
                            // Code and text are joined into the single string that onFailed takes.
                            requestListener.onFailed("errorCode = " + errorCode + " , errorInfo = " + errorInfo);
                        }
                    }

                    @Override
                    public void onSuccess(AppVersionBean appVersionBean) {
                        TGLog.i(MANAGER_TAG, "[requestUpgrade]" + " onSuccess: content = " + appVersionBean);
                        if (requestListener != null) {
                            requestListener.onSuccess(appVersionBean);
                        }
                    }
                });
    }

    public static void showUpgradeDialog(Activity activity, AppVersionBean appVersionBean) {
        UpgradeDialogActivity.startSelf(activity, appVersionBean);
    }

    public static boolean isActivityAlive(Activity activity) {
        return isActivityValid(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        // False for a null, destroyed or finishing activity.
        return (null != activity) && !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Does nothing when no path is pending. A missing file leaves the path unchanged.
     */
    public static void checkPendingInstallFileIfNeeded() {
        TGLog.i(MANAGER_TAG, "checkPendingInstallFileIfNeeded: pendingInstallFilePath = " + pendingInstallFilePath);
        if (!TextUtils.isEmpty(pendingInstallFilePath)) {
            File pendingInstallFile = new File(pendingInstallFilePath);
            if (pendingInstallFile.exists()) {
                TGLog.i(MANAGER_TAG, "checkPendingInstallFileIfNeeded: install pending apk");
                try {
                    AppUtil.instanllApk(pendingInstallFile, TGApplicationBase.getApplicationContext());
                    // Cleared only after the install call returns without throwing, so a failed
                    // attempt keeps the path for the next call.
                    pendingInstallFilePath = "";
                } catch (Throwable e) {
                    TGLog.i(MANAGER_TAG, "checkPendingInstallFileIfNeeded: install failed: " + e);
                }
            } else {
                TGLog.i(MANAGER_TAG, "checkPendingInstallFileIfNeeded: apk not exist !");
            }
        }
    }
}

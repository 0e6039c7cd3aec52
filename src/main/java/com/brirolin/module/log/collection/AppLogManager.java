/*
 * Drives the user-facing log upload. upload shows a loading dialog that cannot be cancelled and
 * asks RuntimeLogging to send the log. It then hides the dialog and shows a success or failure
 * alert whose button finishes the Activity. uploadSilence runs the same upload from a pool thread
 * with no UI and only logs the outcome. The shared instance holds a single loadingDialog that
 * showLoading rebuilds and hideLoading clears.
 */
package com.brirolin.module.log.collection;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zaldefen.view.LoadingDialog;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;

/** App Log 上传管理*/
public class AppLogManager {

    /** 日志标签 */
    public static final String LOG_TAG = "AppLogManager";

    /** 单例对象 */
    public static volatile AppLogManager instance;

    /** 获取单例 */
    public static AppLogManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (null == instance) {
            synchronized (AppLogManager.class) {
                if (null == instance) {
                    instance = new AppLogManager();
                }
            }
        }
        return instance;
    }

    /** 主线程 handler */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 加载弹窗 */
    public LoadingDialog loadingDialog;

    /** 手动上传日志 */
    public void upload(Activity activity) {
        TGLog.i(LOG_TAG, "[upload] show loading");
        showLoading(activity);
        // RuntimeLogging posts its result to the main thread, so handleUploadResult can touch the
        // dialog directly.
        RuntimeLogging.upload(resp -> handleUploadResult(activity, resp));
    }

    /** 上传日志 */
    public void uploadSilence(String from) {
        // The result is only logged; a call within two minutes of the last successful upload also
        // ends here as an error response.
        TGThreadPool.execute(() -> {
            RuntimeLogging.upload(resp -> {
                TGLog.i(LOG_TAG, "[uploadSilence] from = " + from);
                TGLog.i(LOG_TAG, "[uploadSilence] resp = " + resp);
            });
        });
    }

    /** 处理上传结果 */
    public final void handleUploadResult(Activity activity, Resp<String> resp) {
        hideLoading();
        if (resp.isSuccess()) {
            String label = resp.getData();
            postSuccessDialog(activity, label);
        } else {
            // For example, a throttled upload shows "Failed: -1, too frequently".
            String title = "Failed: " + resp.getCode() + ", " + resp.getMessage();
            postFailureDialog(activity, title);
        }
    }

    /** 发送成功弹窗 */
    public final void postSuccessDialog(Activity activity, String label) {
        // A host containing "test" gets a leading test-environment marker in the message;
        // otherwise the prefix is empty.
        String prefix = CoreApiUrl.TG_HOST.contains("test") ? "<测试环境>\n\n" : "";
        // Posted to the UI thread and skipped when the Activity is finishing or destroyed, since a
        // dialog cannot be attached to a dead window.
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                showSuccessDialog(activity, prefix, label);
            }
        });
    }

    /** 发送失败弹窗 */
    public final void postFailureDialog(Activity activity, String title) {
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                showFailureDialog(activity, title);
            }
        });
    }

    /** 成功弹窗 */
    public static void showSuccessDialog(Activity activity, String prefix, String label) {
        TGAlertDialog dialog = new TGAlertDialog(activity).builder();
        // Not cancelable, so the button is the only way out and it finishes the Activity. The
        // message embeds the uploaded file label in square brackets.
        dialog.setCancelable(false)
                .setTitle(ResourcesUtil.getString(com.appbase.custom.R.string.uploading_ok))
                .setMessage(prefix + ResourcesUtil.getString(com.appbase.custom.R.string.upload_application_log_tag) + "[" +
                        label + "]\n\n " + ResourcesUtil.getString(com.appbase.custom.R.string.provide_curren_page_screenshot_for_developer))
                .setPositiveButton(ResourcesUtil.getString(com.appbase.custom.R.string.sure), v -> closeActivityOnSuccess(activity, v)).show();
    }

    /** 关闭 Activity */
    public static void closeActivityOnSuccess(Activity activity, View v) {
        activity.finish();
    }

    /** 失败弹窗 */
    public static void showFailureDialog(Activity activity, String title) {
        TGAlertDialog dialog = new TGAlertDialog(activity).builder();
        dialog.setCancelable(false)
                .setTitle(ResourcesUtil.getString(com.appbase.custom.R.string.uploading_failed))
                .setMessage(title)
                .setPositiveButton(ResourcesUtil.getString(com.appbase.custom.R.string.sure), v -> closeActivityOnFailure(activity, v)).show();
    }

    /** 关闭 Activity */
    public static void closeActivityOnFailure(Activity activity, View v) {
        activity.finish();
    }

    /** 显示加载弹窗 */
    public void showLoading(Activity activity) {
        // Dismisses any earlier dialog and nulls the field first, so the null check below always
        // passes and the new dialog is bound to the given Activity.
        hideLoading();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setMsg(com.appbase.custom.R.string.uploading);
            loadingDialog.setCancelable(false);
        }
        // The dialog stays in the field even when the Activity is gone, so a later hideLoading
        // still clears it.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            loadingDialog.show();
        }
    }

    /** 显示加载弹窗 */
    public void showLoading(Activity activity, String msg) {
        hideLoading();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setMsg(msg);
            loadingDialog.setCancelable(false);
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            loadingDialog.show();
        }
    }

    /** 隐藏加载弹窗 */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        // Nulled even when it was not showing, so a dialog tied to an old Activity is never
        // reused.
        loadingDialog = null;
    }
}

/*
 * Finds a device share code in the clipboard, or in a cached pending code, asks the user to accept
 * it in a dialog, and sends it to the backend to add the shared device. The flow starts at
 * recognize, which queues doRecognize on the activity's decor view. doRecognize checks and parses
 * the text and opens showConfirmDialog, whose buttons lead to onConfirmClick or onRefuseClick. The
 * singleton's pendingShareCode carries a code accepted during login until a later non-login
 * recognize hands it to addDevice. A code is not sent from a login-mode recognize, and the cache
 * is cleared when the request completes.
 */
package com.brirolin.module.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brirolin.base.toolkit.ClipboardUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.http.entity.SimpleStatusBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class ShareCodeManager {

    public static final String TAG = "ShareCodeManager";
    public static final String SEPARATOR = ":";
    /**
     * 判断是否是 ShareCode 依据有两个：<br>
     * 1. 前缀<br>
     * 2. 长度
     */
    public static final String SHARE_CODE_PREFIX = "SC://";
    public static final int SHARE_CODE_MIN_LENGTH = 12;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built object.
     */
    public volatile static ShareCodeManager instance;
    /**
     * Null and "" both mean no pending code, because every read goes through TextUtils.isEmpty.
     */
    public String pendingShareCode;
    public TGAlertDialog dialog;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two managers.
     */
    public static ShareCodeManager getInstance() {
        if (null == instance) {
            synchronized (ShareCodeManager.class) {
                if (null == instance) {
                    instance = new ShareCodeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置待处理的 ShareCode 待首页显示时再进行处理（登录进首页之后）
     */
    public static void setPendingShareCode(ShareCodeManager manager, String code) {
        manager.pendingShareCode = code;
    }

    public void recognize(Activity activity) {
        // With these defaults there are no known UUIDs to skip, the login-mode dialog texts are
        // used, and there is no callback; isLogin true keeps a cached pending code untouched.
        recognize(activity, null, false, true, null);
    }

    public static boolean isActivityUnavailable(Activity activity) {
        return null == activity || activity.isDestroyed() || activity.isFinishing();
    }

    public void recognize(final Activity activity,
                          final List<String> exitsUuids,
                          final boolean startAddDeviceAfterPopupWindow,
                          final boolean isLogin,
                          final Runnable callback) {
        // The decor view is needed as the target of post, so recognition is skipped when there is
        // no window to post to.
        if (isActivityUnavailable(activity)
                || activity.getWindow() == null
                || activity.getWindow().getDecorView() == null) {
            TGLog.i(TAG, "recognize: activity == null or env not support");
            return;
        }
        // Posting defers the clipboard read until the view's message queue runs it; the activity
        // may be gone by then, which is why doRecognize checks again.
        activity.getWindow().getDecorView().post(
                () -> doRecognize(activity, isLogin, callback, exitsUuids, startAddDeviceAfterPopupWindow));
    }

    public final void doRecognize(Activity activity,
                                  boolean isLogin,
                                  Runnable callback,
                                  List<String> exitsUuids,
                                  boolean startAddDeviceAfterPopupWindow) {

        TGLog.i(TAG, "recognize: ...");

        if (isActivityUnavailable(activity)) {
            TGLog.i(TAG, "recognize: activity destroyed.");
            return;
        }

        // A cached code takes priority over the clipboard. During login it is kept for the home
        // screen. Otherwise it goes straight to addDevice with no dialog, since the user already
        // confirmed it.
        if (!TextUtils.isEmpty(this.pendingShareCode)) {
            if (isLogin) {
                TGLog.i(TAG, "recognize: has share code cache , ignore it because in login process.");
                return;
            }
            TGLog.i(TAG, "recognize: has share code cache , use it");
            addDevice(this.pendingShareCode, callback);
            return;
        }
        String pasteContent = ClipboardUtils.paste(activity);
        TGLog.i(TAG, "recognize: get content from clipboard");
        if (TextUtils.isEmpty(pasteContent)) {
            TGLog.i(TAG, "recognize: empty clipboard.");
            return;
        }
        TGLog.i(TAG, "recognize: pasteContent = [" + pasteContent + "]");

        pasteContent = pasteContent.trim().replace("\n", "");
        TGLog.i(TAG, "recognize: pasteContent (after fix) = [" + pasteContent + "]");

        if (!isShareCode(pasteContent)) {
            TGLog.i(TAG, "recognize: not a share code, skip");
            return;
        }
        // 去掉协议头得到内容数据
        String tempStr = pasteContent.replace(SHARE_CODE_PREFIX, "");
        TGLog.i(TAG, "recognize: tempStr = " + tempStr);
        String[] tempStrArr = tempStr.split(SEPARATOR);
        // String.split drops trailing empty strings, so a payload made only of separators, such as
        // "::::::::", gives an empty array and stops here.
        if (null == tempStrArr || tempStrArr.length < 1) {
            TGLog.i(TAG, "recognize: parsing error tempStrArr = null");
            return;
        }
        for (String item : tempStrArr) {
            TGLog.i(TAG, "recognize: tempStrArr item = " + item);
        }
        // 取出 UUID
        String uuid = tempStrArr[0];
        TGLog.i(TAG, "recognize: uuid = " + uuid);
        TGLog.i(TAG, "recognize: exitsUuids = " + exitsUuids);
        // A payload that starts with the separator, as in ":abc", gives an empty UUID; the
        // clipboard is cleared so the same text is not parsed again.
        if (TextUtils.isEmpty(uuid)) {
            TGLog.i(TAG, "recognize: parsing error uuid null");
            ClipboardUtils.clear(activity);
            return;
        }
        // 当前设备列表已存在此 uuid 则不去添加
        if (null != exitsUuids && exitsUuids.size() > 0) {
            // A device the user already has is not offered again, and clearing the clipboard keeps
            // it from coming back on the next recognize.
            if (exitsUuids.contains(uuid)) {
                TGLog.i(TAG, "recognize: already exist this device");
                ClipboardUtils.clear(activity);
                return;
            }
        }
        // The whole trimmed text, prefix included, is passed on, and that is the value later sent
        // as the code.
        showConfirmDialog(activity, pasteContent, startAddDeviceAfterPopupWindow, callback);
    }

    public static boolean isShareCode(String clipboardContent) {
        // 用长度和前缀来判断是否为 ShareCode
        return !TextUtils.isEmpty(clipboardContent)
                && clipboardContent.startsWith(SHARE_CODE_PREFIX)
                && clipboardContent.length() > SHARE_CODE_MIN_LENGTH;
    }

    /**
     * startAddDeviceAfterPopupWindow picks both the texts (device list or login) and what
     * confirming does.
     */
    public final void showConfirmDialog(final Activity activity,
                                        final String pasteContent,
                                        final boolean startAddDeviceAfterPopupWindow,
                                        final Runnable callback) {

        if (isActivityUnavailable(activity)) {
            return;
        }

        // Only one dialog is kept in the field, so any dialog still showing is closed before the
        // field is replaced.
        dismissDialogIfNeeded();

        if (isActivityUnavailable(activity)) {
            return;
        }

        // Not cancelable, so the dialog ends only through one of its two buttons, each of which
        // clears the clipboard.
        dialog = new TGAlertDialog(activity)
                .builder(R.layout.brirolin_dialog_receive_share_code)
                .setCancelable(false)
                .setMessage(ResourcesUtil.getString(
                        startAddDeviceAfterPopupWindow
                                ? com.appbase.custom.R.string.share_code_received_in_list
                                : com.appbase.custom.R.string.share_code_received_in_login));

        int btnOkResId = startAddDeviceAfterPopupWindow
                ? com.appbase.custom.R.string.share_code_received_sure
                : com.appbase.custom.R.string.share_code_received_sure_2;

        dialog = dialog.setPositiveButton(ResourcesUtil.getString(btnOkResId),
                        view -> onConfirmClick(startAddDeviceAfterPopupWindow, pasteContent, callback, activity, view))
                .setNegativeButton(ResourcesUtil.getString(com.appbase.custom.R.string.share_code_received_refuse),
                        view -> onRefuseClick(activity, startAddDeviceAfterPopupWindow, view));

        // Checked again after building so that show is only reached while the activity is still
        // alive.
        if (isActivityUnavailable(activity)) {
            return;
        }

        dialog.show();
    }

    public void dismissDialogIfNeeded() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Clearing the clipboard stops the same code from prompting again. The pending code is dropped
     * only in list mode; refusing in login mode leaves any earlier cache in place.
     */
    public final void onRefuseClick(Activity activity, boolean startAddDeviceAfterPopupWindow, View view) {
        TGLog.i(TAG, "dialog: click refuse , clear clipboard.");
        ClipboardUtils.clear(activity);
        if (startAddDeviceAfterPopupWindow) {
            this.pendingShareCode = "";
        }
    }

    public final void onConfirmClick(boolean startAddDeviceAfterPopupWindow,
                                     String pasteContent,
                                     Runnable callback,
                                     Activity activity,
                                     View view) {
        // In list mode the device is added at once. In login mode the code is only stored, and a
        // later recognize with isLogin false sends it without another prompt.
        if (startAddDeviceAfterPopupWindow) {
            TGLog.i(TAG, "dialog: click OK, add device now");
            addDevice(pasteContent, callback);
            // Cleared here right away as well, so a recognize that runs while the request is still
            // in flight does not resend this code.
            this.pendingShareCode = "";
        } else {
            TGLog.i(TAG, "dialog: click OK, will add device after login");
            this.pendingShareCode = pasteContent;
        }
        ClipboardUtils.clear(activity);
    }

    /**
     * The request runs on an IO thread and its results arrive on the main thread. Each result
     * callback except onFinish clears pendingShareCode, so a rejected or failed code is not
     * retried.
     */
    public void addDevice(String shareCode, Runnable callback) {
        TGLog.i(TAG, "addDevice: ...");
        // 调接口
        HashMap<String, Object> params = new HashMap<>();
        // NOTE 接口参数叫 code，其实是 shareCode 。
        params.put("code", shareCode);

        TGLog.i(TAG, "addDevice: params = " + params);
        TGHttp.getInstance().verifyShareCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<SimpleStatusBean>() {
                    @Override
                    public void onSuccess(SimpleStatusBean simpleStatusBean) {
                        TGLog.i(TAG, "addDevice onSuccess, refresh device list now ");
                        if (null != callback) {
                            // The callback, such as a device list refresh, is queued on the main
                            // looper and so runs after onSuccess has returned.
                            new Handler(Looper.getMainLooper()).post(callback);
                        }
                        setPendingShareCode(ShareCodeManager.this, "");
                    }

                    @Override
                    public void onResponseError(int code, String errorMsg) {
                        TGLog.i(TAG, "addDevice onResponseError  = " + code + " , " + errorMsg);
                        // The server's error message is shown as given, with no local text added.
                        TGToast.showToast(errorMsg);
                        setPendingShareCode(ShareCodeManager.this, "");
                    }

                    @Override
                    public void onOtherError(String errorMsg) {
                        TGLog.i(TAG, "addDevice onOtherError " + errorMsg);
                        TGToast.showToast(errorMsg);
                        setPendingShareCode(ShareCodeManager.this, "");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Something wrong with http connection
                        TGLog.i(TAG, "addDevice onError" + Log.getStackTraceString(throwable));
                        TGToast.showToast(throwable.getMessage());
                        setPendingShareCode(ShareCodeManager.this, "");
                    }

                    @Override
                    public void onFinish() {
                        // Only logs; cache clearing and user feedback happen in the result
                        // callbacks above.
                        TGLog.i(TAG, "addDevice onFinish");
                    }
                });
    }
}

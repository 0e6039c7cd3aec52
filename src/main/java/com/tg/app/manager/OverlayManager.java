/*
 * Shows a full-screen, transparent and non-cancelable Dialog over a given Activity as an overlay,
 * through one shared instance. showOverlay checks an ad filter and the activity's state, reuses or
 * builds the dialog through createDialog, and sets overlayShowing only after show() succeeds.
 * prepare can build the dialog ahead of time without showing it. hideOverlay posts dismissDialog
 * to the UI thread after a delay, and dismissDialog always clears both the dialog and the flag, so
 * the next show builds a fresh dialog. showOverlay, prepare and hideOverlay are synchronized on
 * the instance; dismissDialog and isShowing are not.
 */
package com.tg.app.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.helper.AdFilterHelper;
import com.tg.appcommon.android.TGLog;

/**
 * 顶层 Overlay 管理器（单例 + Dialog）
 * <p>
 * 职责：
 * - 在 Activity context 中以 Dialog 显示全屏透明遮罩层
 * - 管理 Overlay 的显示/隐藏/销毁
 * - 确保 Overlay 挂到 Activity 窗口，而不是全局 WindowManager
 */
public class OverlayManager {
    public static final String TAG = "TGAdvertLog_OverlayManager";

    public static OverlayManager instance;

    public Context context;
    public Dialog dialog;
    public boolean overlayShowing = false;

    public OverlayManager(Context context) {
        // Only the application context is kept, so the shared instance holds no Activity; the
        // Activity is passed to each call instead.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used, and later arguments are ignored; synchronized so
     * two threads cannot each create an instance.
     */
    public static synchronized OverlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new OverlayManager(context);
        }
        return instance;
    }

    /**
     * 显示全屏透明 Overlay
     * <p>
     * 实现说明：
     * - 使用 Dialog 显示于 activity 窗口
     * - 铺满全屏（设置 Window flags: NOT_FOCUSABLE、NOT_TOUCH_MODAL 等）
     */
    public synchronized void showOverlay(Activity activity) {
        TGLog.i(TAG, "Overlay show blocked by AdFilter");
        boolean canShowHotAd = AdFilterHelper.INSTANCE.isCanShowHotAd(activity, TAG);
        // The filter runs before the showing check, so a blocked call returns even while an
        // overlay is already visible.
        if (!canShowHotAd) {
            TGLog.d(TAG, "Overlay show blocked by AdFilter");
            return;
        }
        if (overlayShowing) {
            TGLog.d(TAG, "Overlay already showing");
            return;
        }

        try {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                TGLog.e(TAG, "Cannot show overlay: invalid activity context");
                return;
            }

            // A dialog built for a different activity, for example by prepare on an earlier
            // screen, is dropped here so a new one is built for this activity.
            if (dialog != null && dialog.getOwnerActivity() != activity) {
                dialog = null;
            }
            if (dialog == null) {
                createDialog(activity);
            }

            // If createDialog failed, dialog is null and the else branch only logs. A dialog that
            // is already showing while the flag is false also lands there, and the flag stays
            // false.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
                overlayShowing = true;
                TGLog.i(TAG, "Overlay shown successfully");
            } else {
                TGLog.e(TAG, "Cannot show overlay: dialog=" + dialog);
            }
        } catch (Exception e) {
            // Any failure clears the flag and discards the dialog so the next call starts from
            // scratch.
            TGLog.e(TAG, "Failed to show overlay: " + e.getMessage());
            overlayShowing = false;
            if (dialog != null) {
                try { dialog.dismiss(); } catch (Exception ignored) {}
                dialog = null;
            }
        }
    }

    /**
     * 预创建 Dialog，以避免显示时才进行创建。
     * 仅创建不显示。
     */
    public synchronized void prepare(Activity activity) {
        try {
            // Does nothing when any dialog exists, even one owned by another activity; showOverlay
            // replaces that one when it runs.
            if (dialog != null) return;
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            createDialog(activity);
            // 不显示，留待 showOverlay 调用时只做 show()
            TGLog.d(TAG, "Overlay prewarmed (dialog created)");
        } catch (Throwable ignored) {
        }
    }

    /**
     * 隐藏/销毁 Overlay
     * <p>
     * delayMs：延后执行
     */
    public synchronized void hideOverlay(long delayMs) {
        if (!overlayShowing) {
            TGLog.d(TAG, "Overlay not showing");
            return;
        }

        try {
            if (dialog != null && dialog.isShowing()) {
                // Dismissal runs on the UI thread after delayMs. The flag stays true until it
                // runs, so showOverlay calls in that window return early as "already showing".
                TGThreadPool.executeOnUiThreadDelayed(this::dismissDialog, delayMs);
            } else {
                TGLog.d(TAG, "Overlay not showing");
            }
        } catch (Exception e) {
            TGLog.e(TAG, "Failed to hide overlay: " + e.getMessage());
        }
    }

    /**
     * 是否正在显示
     */
    public boolean isShowing() {
        // All three must hold. A dialog dismissed outside this class makes this false while
        // overlayShowing can still be true.
        return overlayShowing && dialog != null && dialog.isShowing();
    }

    /** 创建 dialog */
    public final void createDialog(Activity activity) {
        try {
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            // Attempt to set the ownerActivity so the platform can associate the dialog's window with the Activity
            try { dialog.setOwnerActivity(activity); } catch (Throwable ignored) {}
            // 不可取消
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // 关键：复用 layout_logo
            View view;
            try {
                // Looks the layout up by name at runtime. getIdentifier returns 0 when no such
                // layout exists, which selects the transparent FrameLayout fallback.
                int resId = activity.getResources().getIdentifier("layout_logo", "layout", activity.getPackageName());
                if (resId != 0) {
                    view = activity.getLayoutInflater().inflate(resId, null);
                } else {
                    view = new FrameLayout(activity);
                    view.setBackgroundColor(0x00000000); // 完全透明
                }
            } catch (Throwable t) {
                view = new FrameLayout(activity);
                view.setBackgroundColor(0x00000000);
            }

            // A view inflated with a null parent has no layout params, so full-size ones are set
            // explicitly.
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            dialog.setContentView(view);

            // Window 配置：完全透明 + 不获取焦点 + 铺满屏幕
            Window w = dialog.getWindow();
            if (w != null) {
                WindowManager.LayoutParams lp = w.getAttributes();
                lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.x = 0;
                lp.y = 0;
                // NOT_FOCUSABLE leaves key focus with the activity window, and NOT_TOUCH_MODAL
                // passes touches outside this window to windows behind it. The two layout flags
                // let the window extend past the screen's decor limits.
                lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                w.setBackgroundDrawable(new ColorDrawable(0x00000000)); //完全透明（但保留背景对象）
                w.setAttributes(lp);
            }

            TGLog.d(TAG, "Overlay dialog created");
        } catch (Exception e) {
            TGLog.e(TAG, "Failed to create overlay dialog: " + e.getMessage());
            dialog = null;
        }
    }

    /** dismiss dialog安全处理 */
    public final void dismissDialog() {
        if (dialog == null) {
            overlayShowing = false;
            return;
        }

        // Read before the window checks; a dialog that is not showing is never dismissed, but it
        // is still cleared in finally.
        boolean shouldDismiss = dialog.isShowing();
        try {
            boolean hasWindowToken;
            boolean activitySafe = true;
            try {
                Window window = dialog.getWindow();
                View decor = (window != null) ? window.getDecorView() : null;
                hasWindowToken = decor != null && decor.getWindowToken() != null;

                Context dialogCtx = dialog.getContext();
                if (dialogCtx instanceof Activity) {
                    Activity a = (Activity) dialogCtx;
                    activitySafe = !a.isFinishing() && !a.isDestroyed();
                }
            } catch (Throwable t) {
                // 无法检查窗口状态时，仅按是否在显示决定是否 dismiss
                hasWindowToken = true;
                // When the window state cannot be inspected, both checks default to true, so only
                // isShowing decides.
                activitySafe = true;
            }

            // Dismissing a window that is not attached can throw IllegalArgumentException, which
            // is caught and logged below.
            if (shouldDismiss && hasWindowToken && activitySafe) {
                dialog.dismiss();
                TGLog.d(TAG, "Overlay hidden successfully");
            } else {
                TGLog.d(TAG, "Skip dismiss overlay: window not attached or activity invalid");
            }
        } catch (IllegalArgumentException iae) {
            TGLog.e(TAG, "Dismiss overlay failed (IllegalArgumentException): " + iae.getMessage());
        } catch (Throwable t) {
            TGLog.e(TAG, "Dismiss overlay failed: " + t.getMessage());
        } finally {
            // Runs on every path, so after any hide the old dialog is never reused and the next
            // show or prepare builds a new one.
            overlayShowing = false;
            dialog = null;
        }
    }
}

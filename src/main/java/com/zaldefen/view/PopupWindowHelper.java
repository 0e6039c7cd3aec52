package com.zaldefen.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

/**
 * Shows a layout in a popup over an activity, dimming the activity's window to the given alpha
 * while it shows. A subclass says how the popup takes touches ({@link #setTouchable()}, through
 * {@link #setTouchableImpl}) and wires the popup's views ({@link #setPopupWindowListener(View)}).
 */
public abstract class PopupWindowHelper {

    private static final float DEFAULT_BACKGROUND_ALPHA = 0.5f;

    private final float backgroundAlpha;
    private PopupWindow popupWindow;
    private PopupWindow.OnDismissListener onDismissListener;

    public PopupWindowHelper() {
        this(DEFAULT_BACKGROUND_ALPHA);
    }

    public PopupWindowHelper(float backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }

    /** By default the popup takes touches and the keyboard, and a touch outside closes it. */
    public void setTouchable() {
        setTouchableImpl(true, true, true);
    }

    public abstract void setPopupWindowListener(@NonNull View contentView);

    /** Called with the inflated content before the listeners are set. */
    public void initView(@NonNull View contentView) {
    }

    public final void setTouchableImpl(boolean touchable, boolean focusable, boolean outsideTouchable) {
        if (popupWindow != null) {
            popupWindow.setTouchable(touchable);
            popupWindow.setFocusable(focusable);
            popupWindow.setOutsideTouchable(outsideTouchable);
        }
    }

    public final void showPopupWindow(Activity activity, int layoutId, View parent, int gravity) {
        showPopupWindow(activity, layoutId, parent, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    /**
     * Shows layoutId in a popup of width by height at gravity within parent (the activity's
     * window when parent is null).
     */
    public final void showPopupWindow(Activity activity, int layoutId, View parent, int width, int height, int gravity) {
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        View contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable();
        initView(contentView);
        setPopupWindowListener(contentView);
        popupWindow.setOnDismissListener(() -> {
            setOldAttributes(activity);
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        setWindowAlpha(activity, backgroundAlpha);
        View anchor = parent != null ? parent : activity.getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, gravity == 0 ? Gravity.CENTER : gravity, 0, 0);
    }

    public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public final PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public final boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public final void dismissPopupWindow() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Gives the activity's window back its full opacity. */
    public final void setOldAttributes(Activity activity) {
        setWindowAlpha(activity, 1f);
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}

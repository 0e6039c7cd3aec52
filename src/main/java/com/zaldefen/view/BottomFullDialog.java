package com.zaldefen.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A dialog that shows a view across the full width of the screen, at its bottom, over a dimmed
 * background. A tap on the background closes it unless {@link #setOnTouchDismiss(boolean)} turned
 * that off (or it is not cancelable on touch outside).
 */
public class BottomFullDialog extends Dialog {

    private final FrameLayout root;
    private boolean touchDismiss = true;
    private boolean cancelOnTouchOutside = true;

    public BottomFullDialog(@NonNull Context context, @NonNull View contentView) {
        super(context);
        root = new FrameLayout(context);
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(v -> {
            if (touchDismiss && cancelOnTouchOutside) {
                dismiss();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Taps on the content itself stay with the content.
        contentView.setClickable(true);
        root.addView(contentView, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setDimAmount(0);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        cancelOnTouchOutside = cancel;
    }

    /** Whether a tap on the dimmed background closes the dialog. */
    public void setOnTouchDismiss(boolean touchDismiss) {
        this.touchDismiss = touchDismiss;
    }
}

/*
 * Shows a tappable alert bar carrying an error message; tapping it opens a modal dialog repeating
 * that message. initView inflates the layout and wires the click once, during construction, so
 * alertTextView exists before updateContent is called. content is shared state: updateContent
 * writes it and showDialog reads it each time a dialog opens. At most one dialog is kept in the
 * dialog field, which is replaced on every tap and cleared when its button closes it.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.module.commonui.R;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;

public class MarqueeAlertView extends RelativeLayout {

    public TGAlertDialog dialog;
    public TextView alertTextView;
    public String content;

    public MarqueeAlertView(@NonNull Context context) {
        this(context, null);
    }

    public MarqueeAlertView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeAlertView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void dismissDialogIfNeeded() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void updateContent(String msg) {
        content = msg;
        alertTextView.setText(msg);
    }

    /**
     * Only margin-based layout params are changed; with none set or another kind, the call does
     * nothing. Re-setting the params requests a new layout.
     */
    public void updateTopMargin(int topMargin) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = topMargin;
            setLayoutParams(marginLayoutParams);
        }
    }

    public final void initView() {
        inflate(getContext(), R.layout.widget_marquee_alert, this);
        setBackgroundColor(getContext().getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_error));
        alertTextView = findViewById(R.id.error_alert_tv);
        setOnClickListener(this::showDialog);
    }

    public final void showDialog(View v) {
        // Closes a dialog still showing before a new one replaces the field.
        dismissDialogIfNeeded();
        dialog = new TGAlertDialog(getContext())
                .builder(R.layout.brirolin_dialog_custom_blue_btn)
                .setCancelable(false)
                .setTitle(ResourcesUtil.getString(com.appbase.custom.R.string.server_alert_title))
                .setMessage(content).setPositiveButton(ResourcesUtil.getString(com.appbase.custom.R.string.sure), view -> {
                    dialog.dismiss();
                    dialog = null;
                });
        dialog.show();
    }
}

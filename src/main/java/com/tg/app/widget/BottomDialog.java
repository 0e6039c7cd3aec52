package com.tg.app.widget;

import android.content.Context;

import com.tg.appcommon.android.CruiseBottomDialog;

/**
 * A dialog across the bottom of the screen; with a margin it stands that far off the sides and the
 * bottom edge.
 */
public class BottomDialog extends CruiseBottomDialog {
    private final int margin;

    public BottomDialog(Context context, int themeResId) {
        this(context, themeResId, 0);
    }

    public BottomDialog(Context context, int themeResId, int margin) {
        super(context, themeResId);
        this.margin = margin;
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            getWindow().getDecorView().setPadding(margin, 0, margin, margin);
        }
    }
}

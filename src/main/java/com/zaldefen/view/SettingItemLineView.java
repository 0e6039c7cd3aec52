package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the settings rows that end with a divider line: a subclass finds its line view into
 * {@link #mLineView}, and {@link #showLine(boolean)} shows or hides it.
 */
public class SettingItemLineView extends FrameLayout {

    protected View mLineView;

    public SettingItemLineView(@NonNull Context context) {
        super(context);
    }

    public SettingItemLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingItemLineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLine(boolean visible) {
        if (mLineView != null) {
            mLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

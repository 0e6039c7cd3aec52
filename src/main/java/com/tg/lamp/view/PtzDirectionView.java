package com.tg.lamp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zaldefen.view.PtzControlView;

/**
 * The pan-tilt pad of a camera that turns one way only: up and down when vertical (the layout's
 * android:orientation="vertical"), else left and right. A half of the pad moves that way.
 */
public class PtzDirectionView extends PtzControlView {
    private final boolean vertical;

    public PtzDirectionView(Context context, boolean vertical) {
        super(context);
        this.vertical = vertical;
        showArrows();
    }

    public PtzDirectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
        vertical = a.getInt(0, LinearLayout.HORIZONTAL) == LinearLayout.VERTICAL;
        a.recycle();
        showArrows();
    }

    private void showArrows() {
        topIcon.setVisibility(vertical ? View.VISIBLE : View.GONE);
        downIcon.setVisibility(vertical ? View.VISIBLE : View.GONE);
        leftIcon.setVisibility(vertical ? View.GONE : View.VISIBLE);
        rightIcon.setVisibility(vertical ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int commandAt(float x, float y) {
        if (vertical) {
            return y < getHeight() / 2f ? AVIOCTRL_PTZ_UP : AVIOCTRL_PTZ_DOWN;
        }
        return x < getWidth() / 2f ? AVIOCTRL_PTZ_LEFT : AVIOCTRL_PTZ_RIGHT;
    }
}

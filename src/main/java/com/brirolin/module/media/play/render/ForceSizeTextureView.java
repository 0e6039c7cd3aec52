package com.brirolin.module.media.play.render;

import android.content.Context;
import android.view.TextureView;

/** A TextureView that measures to the size set on it, when one is set, whatever its parent offers. */
public class ForceSizeTextureView extends TextureView {
    private int customWidth;
    private int customHeight;

    public ForceSizeTextureView(Context context) {
        super(context);
    }

    public void setCustomWidth(int width) {
        customWidth = width;
    }

    public void setCustomHeight(int height) {
        customHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (customWidth > 0 && customHeight > 0) {
            setMeasuredDimension(customWidth, customHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

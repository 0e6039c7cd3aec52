/*
 * Measures the texture view at a fixed pixel size when one is supplied, else as a plain
 * TextureView; values given through the setters or public fields are read on the next measure
 * pass.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class CustomSizeTextureView extends TextureView {
    public int customWidth = 0;
    public int customHeight = 0;

    public CustomSizeTextureView(Context context) {
        super(context);
    }

    public CustomSizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSizeTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCustomHeight(int customHeight) {
        this.customHeight = customHeight;
    }

    public void setCustomWidth(int customWidth) {
        this.customWidth = customWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The custom size applies only when both dimensions are set
        if (customWidth > 0 && customHeight > 0) {
            // Measure specs are ignored here, so 640 by 360 yields exactly 640 by 360 even when
            // the parent offers less.
            setMeasuredDimension(customWidth, customHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

// Stand-in for YCCardViewLib's ShadowLayout (com.ns.yc.yccardviewlib, not served by a registry
// this build reaches): a frame that draws a soft shadow of the given colour around its content;
// called members only.
package com.ns.yc.yccardviewlib.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * context.getResources().getDisplayMetrics().density;
        int padding = (int) radius;
        setPadding(padding, padding, padding, padding);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setShadowColor(Color.argb(0x33, 0, 0, 0));
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(radius, 0, radius / 3, color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom(), radius, radius, shadowPaint);
        super.onDraw(canvas);
    }
}

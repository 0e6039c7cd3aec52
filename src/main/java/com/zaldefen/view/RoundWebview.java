/*
 * WebView that clips its drawing to a rounded rectangle the size of the view, using the size saved
 * in onLayout and the corner radius set through setRadius.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.brirolin.base.toolkit.DimenUtil;

public class RoundWebview extends WebView {

    /**
     * Copied from getWidth and getHeight on each layout; before the first layout both are 0, so
     * the clip area is empty.
     */
    float height = 0;
    float width;

    public int radius = 0;

    public final Path path = new Path();

    public RoundWebview(Context context) {
        super(context);
    }

    public RoundWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int scrollX = this.getScrollX();
        int scrollY = this.getScrollY();
        // Each corner takes an x and y radius pair; equal values give circular corners.
        float[] rids = new float[8];
        rids[0] = radius;//左上圆角
        rids[1] = radius;
        rids[2] = radius;//右上圆角
        rids[3] = radius;
        rids[4] = radius;//右下角
        rids[5] = radius;
        rids[6] = radius;//左下角
        rids[7] = radius;
        path.reset();
        // The edges follow scrollX and scrollY, so the rounded corners stay on the visible area
        // while the content scrolls.
        path.addRoundRect(scrollX, scrollY, width + scrollX, scrollY + height, rids, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        width = getWidth();
        height = getHeight();
    }

    public void setRadius(int radius) {
        // Switches the view to a software layer, then stores the radius converted by
        // DimenUtil.dp2px and redraws.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        this.radius = DimenUtil.dp2px(getContext(), radius);
        this.invalidate();
    }
}

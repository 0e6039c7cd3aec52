/*
 * Clips an image view's drawing to a rectangle with separately sized rounded corners. Corner radii
 * are read from layout attributes at construction, the view's size is cached on each layout pass,
 * and onDraw builds a clip path from both before the image view draws, skipping the clip when the
 * view is too small for its corners.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tg.app.R;

public class CustomRoundAngleImageView extends AppCompatImageView {
    /**
     * All radii are in pixels; after init, any corner still equal to defaultValue has taken the
     * shared radius instead.
     */
    public int radius, leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius;
    /**
     * Cached by onLayout and zero before the first layout, so the size check in onDraw fails and
     * nothing is clipped until then.
     */
    float width, height;
    public int defaultValue = 0;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Custom_Round_Image_View);
        // A corner left unset, or set to exactly 0, inherits radius. Example: radius 16px with
        // only left_top_radius 8px gives corners 8, 16, 16, 16.
        radius = array.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_radius, defaultValue);
        leftTopRadius = array.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_left_top_radius, defaultValue);
        rightTopRadius = array.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_right_top_radius, defaultValue);
        rightBottomRadius = array.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_right_bottom_radius, defaultValue);
        leftBottomRadius = array.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_left_bottom_radius, defaultValue);
        if (defaultValue == leftTopRadius) {
            leftTopRadius = radius;
        }
        if (defaultValue == rightTopRadius) {
            rightTopRadius = radius;
        }
        if (defaultValue == rightBottomRadius) {
            rightBottomRadius = radius;
        }
        if (defaultValue == leftBottomRadius) {
            leftBottomRadius = radius;
        }
        array.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Space the corners need: widest left corner plus widest right corner across, tallest top
        // plus tallest bottom down. With every corner 16px both are 32, so a 32x32 view is not
        // clipped because height must be strictly greater.
        int width01 = Math.max(leftTopRadius, leftBottomRadius) + Math.max(rightTopRadius, rightBottomRadius);
        int height01 = Math.max(leftTopRadius, rightTopRadius) + Math.max(leftBottomRadius, rightBottomRadius);
        if (width >= width01 && height > height01) {
            // Traces the outline clockwise from the end of the top-left corner; each corner is a
            // quadratic curve whose control point is the rectangle's own corner, so the corners
            // are curved but not exact circular arcs.
            Path path = new Path();
            path.moveTo(leftTopRadius, 0);
            path.lineTo(width - rightTopRadius, 0);
            path.quadTo(width, 0, width, rightTopRadius);
            path.lineTo(width, height - rightBottomRadius);
            path.quadTo(width, height, width - rightBottomRadius, height);
            path.lineTo(leftBottomRadius, height);
            path.quadTo(0, height, 0, height - leftBottomRadius);
            path.lineTo(0, leftTopRadius);
            path.quadTo(0, 0, leftTopRadius, 0);
            // Clipping before super.onDraw makes the image draw only inside the path.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }
}

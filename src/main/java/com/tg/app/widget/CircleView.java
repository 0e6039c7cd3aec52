/*
 * Draws the searching animation from one phase value. A ValueAnimator loops the phase from 0 to 1
 * every 2 seconds; each update stores the phase and redraws. onDraw turns the phase into three
 * rings a third of a cycle apart, plus a solid dot in the centre. startAnim and stopAnim run and
 * reset the loop, and detaching from the window cancels it.
 */
package com.tg.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** The searching picture: rings that spread out from the centre and fade while a search runs. */
public class CircleView extends View {
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x2F, 0x80, 0xED));
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void startAnim() {
        animator.start();
    }

    public void stopAnim() {
        animator.cancel();
        // Resetting the phase makes the last redraw show the rings at their starting radii of 0,
        // 1/3 and 2/3 of the largest radius.
        phase = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is 240dp, but never more than the width. For example, at density 3 the side
        // is 720px; on a 600px-wide view the height asked for is 600, and the height spec then
        // resolves it.
        int side = (int) (240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(Math.min(width, side), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        for (int i = 0; i < RINGS; i++) {
            // Each ring is offset by i/3 of a cycle and wraps at 1. For example, at phase 0.5,
            // ring 2 gets f = 1.167 % 1 = 0.167, so it has a small radius and alpha 255 × 0.833 ×
            // 0.6 ≈ 127.
            float f = (phase + i / (float) RINGS) % 1f;
            paint.setAlpha((int) (255 * (1 - f) * 0.6f));
            canvas.drawCircle(cx, cy, max * f, paint);
        }
        // The paint is shared with the rings, so alpha goes back to full for the opaque centre
        // dot.
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, max / 6, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }
}

/*
 * Draws a seek bar with one thumb, lying flat or, when isVertical returns true, upright, and turns
 * touches into progress. Each drag and each setProgress call goes through applyProgress, which
 * clamps and snaps the value, redraws and reports it. onDraw maps progress to a pixel through
 * fraction and radius, and progressAt maps a touch back using the same inset of one thumb radius
 * at each end, so the two must change together.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal seek bar with one thumb (the "left" one) over a range of float values, optionally
 * snapped to a number of steps. Dragging reports through {@link OnRangeChangedListener};
 * {@link #setProgress(float)} reports too, with isFromUser false.
 */
public class RangeSeekBar extends View {

    /** The thumb and its progress. */
    public static class SeekBar {
        /**
         * Written only through clamp, so it lies inside the range as it stood at that write.
         */
        private float progress;

        public float getProgress() {
            return progress;
        }
    }

    private final SeekBar leftSeekBar = new SeekBar();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float minProgress = 0;
    private float maxProgress = 100;
    /**
     * A change made by setSteps takes effect at the next clamp; the thumb does not move at once.
     */
    private int steps = 0;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(0xFFDDEDFE);
        progressPaint.setColor(0xFF3BBEFF);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbPaint.setShadowLayer(2 * density, 0, 0, 0x40000000);
    }

    /** True for a bar whose minimum is at the bottom and maximum at the top. */
    protected boolean isVertical() {
        return false;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public float getMinProgress() {
        return minProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setRange(float min, float max) {
        minProgress = min;
        // A max below min is raised to min, so the range is empty: fraction then returns 0 and
        // every value clamps to min. The thumb is then re-clamped with no listener call.
        maxProgress = Math.max(min, max);
        leftSeekBar.progress = clamp(leftSeekBar.progress);
        invalidate();
    }

    /** Snaps progress to this many equal steps over the range; 0 for none. */
    public void setSteps(int steps) {
        this.steps = Math.max(0, steps);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return leftSeekBar.progress;
    }

    public void setProgress(float progress) {
        applyProgress(progress, false);
    }

    private float clamp(float value) {
        // Clamps first, then snaps to the nearest step from min. With min 0, max 100 and 4 steps,
        // the step is 25, so 60 gives 2.4 steps, rounds to 2 and becomes 50. An empty range skips
        // snapping, so the step is never zero.
        float v = Math.max(minProgress, Math.min(maxProgress, value));
        if (steps > 0 && maxProgress > minProgress) {
            float step = (maxProgress - minProgress) / steps;
            v = minProgress + Math.round((v - minProgress) / step) * step;
        }
        return v;
    }

    private void applyProgress(float progress, boolean fromUser) {
        leftSeekBar.progress = clamp(progress);
        invalidate();
        if (listener != null) {
            // The listener hears the clamped, snapped value, not the one that was asked for.
            listener.onRangeChanged(this, leftSeekBar.progress, leftSeekBar.progress, fromUser);
        }
    }

    private float radius() {
        // The thumb is 10dp in radius unless the bar is thinner. At density 3, a bar 24px thick
        // gets 12px, not 30px.
        return Math.min(10 * density, (isVertical() ? getWidth() : getHeight()) / 2f);
    }

    private float fraction() {
        return maxProgress > minProgress ? (leftSeekBar.progress - minProgress) / (maxProgress - minProgress) : 0;
    }

    /** At wrap_content the bar is as thick as its thumb with a little room round it, 32dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thickness = (int) (32 * density);
        setMeasuredDimension(
                isVertical() ? resolveSize(thickness, widthMeasureSpec) : getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                isVertical() ? getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec) : resolveSize(thickness, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        float track = 2 * density;
        if (isVertical()) {
            float cx = getWidth() / 2f;
            // Counts up from the bottom: min puts the thumb's centre r above the bottom edge, and
            // max puts it r below the top.
            float y = getHeight() - r - fraction() * (getHeight() - 2 * r);
            canvas.drawRect(cx - track, r, cx + track, getHeight() - r, trackPaint);
            canvas.drawRect(cx - track, y, cx + track, getHeight() - r, progressPaint);
            canvas.drawCircle(cx, y, r, thumbPaint);
        } else {
            float cy = getHeight() / 2f;
            // Width 200, r 10 and fraction 0.5 place the thumb at 100.
            float x = r + fraction() * (getWidth() - 2 * r);
            canvas.drawRect(r, cy - track, getWidth() - r, cy + track, trackPaint);
            canvas.drawRect(r, cy - track, x, cy + track, progressPaint);
            canvas.drawCircle(x, cy, r, thumbPaint);
        }
    }

    private float progressAt(MotionEvent event) {
        float r = radius();
        // Math.max keeps the divisor positive when the view is no longer than the thumb's
        // diameter.
        float f = isVertical()
                ? (getHeight() - r - event.getY()) / Math.max(1f, getHeight() - 2 * r)
                : (event.getX() - r) / Math.max(1f, getWidth() - 2 * r);
        f = Math.max(0, Math.min(1, f));
        return minProgress + f * (maxProgress - minProgress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining ACTION_DOWN here means the rest of the gesture goes elsewhere.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents such as scroll containers from taking over the drag. The flag is
                // released on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                // fall through: a tap moves the thumb too
            case MotionEvent.ACTION_MOVE: {
                float progress = progressAt(event);
                // When onModifyProgress returns 0, or there is no listener, the dragged progress
                // is applied. Any other value is applied in its place and is still clamped.
                float modified = listener != null ? listener.onModifyProgress(progress) : 0;
                applyProgress(modified != 0 ? modified : progress, true);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

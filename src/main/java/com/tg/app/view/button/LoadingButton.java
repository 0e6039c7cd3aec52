/*
 * Runs in three phases. start saves the label, clears the text and sets loading, which makes
 * onDraw spin a 270-degree arc that redraws itself on every frame. complete or fail ends loading
 * and shows the matching end picture. It also posts endRunnable, which after
 * endDrawableKeepDuration ms restores the label and calls onCompleted or onFailed. start and
 * cancel drop any pending endRunnable, so an earlier end cannot restore the label or fire
 * callbacks after a new phase has begun.
 */
package com.tg.app.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

/**
 * A button that turns into a spinning ring while its work runs, then shows the complete or the
 * fail picture for a while before it is a button again.
 */
public class LoadingButton extends AppCompatButton {
    /**
     * Called in this order for each end: onEndDrawableAppear as soon as complete or fail runs,
     * then onCompleted or onFailed once the end picture's time is over.
     */
    public interface OnLoadingListener {
        void onEndDrawableAppear(boolean isComplete, EndDrawable endDrawable);

        void onCompleted();

        void onFailed();
    }

    /** Implements every callback with nothing, so that a listener overrides only what it needs. */
    public static class OnLoadingListenerAdapter implements OnLoadingListener {
        @Override
        public void onEndDrawableAppear(boolean isComplete, EndDrawable endDrawable) {
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onFailed() {
        }
    }

    /** The picture shown when the work ends. */
    public static class EndDrawable {
        /**
         * Null when no resource id was set for that outcome; the callbacks still run, but nothing
         * is drawn.
         */
        public final Drawable drawable;
        public final boolean complete;

        EndDrawable(Drawable drawable, boolean complete) {
            this.drawable = drawable;
            this.complete = complete;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnLoadingListener listener;
    private boolean enableShrink;
    private boolean disableClickOnLoading;
    private int shrinkDuration;
    private int loadingPosition;
    /**
     * In milliseconds; it is the delay before endRunnable restores the button.
     */
    private int endDrawableKeepDuration = 900;
    /**
     * 0 means the end picture takes the same size as the ring, half of the view's shorter side.
     */
    private int endDrawableSize;
    private int completeDrawable;
    private int failDrawable;
    private boolean loading;
    private EndDrawable endDrawable;
    private float angle;
    /**
     * Holds the text that start hid; null when nothing is waiting to be restored.
     */
    private CharSequence label;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The ring takes the text colour it has at construction unless setLoadingColor is called
        // later.
        paint.setColor(getCurrentTextColor());
        paint.setStrokeWidth(4f);
    }

    public LoadingButton setEnableShrink(boolean enableShrink) {
        this.enableShrink = enableShrink;
        return this;
    }

    public LoadingButton setDisableClickOnLoading(boolean disable) {
        disableClickOnLoading = disable;
        return this;
    }

    public LoadingButton setShrinkDuration(int duration) {
        shrinkDuration = duration;
        return this;
    }

    public LoadingButton setLoadingColor(int[] colors) {
        // Only the first colour of the array is used; a null or empty array leaves the colour as
        // it is.
        if (colors != null && colors.length > 0) {
            paint.setColor(colors[0]);
        }
        return this;
    }

    public LoadingButton setLoadingStrokeWidth(int width) {
        paint.setStrokeWidth(width);
        return this;
    }

    public LoadingButton setLoadingPosition(int position) {
        loadingPosition = position;
        return this;
    }

    public LoadingButton setEndDrawableKeepDuration(int duration) {
        endDrawableKeepDuration = duration;
        return this;
    }

    public LoadingButton setCompleteDrawable(int resId) {
        completeDrawable = resId;
        return this;
    }

    public LoadingButton setFailDrawable(int resId) {
        failDrawable = resId;
        return this;
    }

    public LoadingButton setLoadingEndDrawableSize(int size) {
        endDrawableSize = size;
        return this;
    }

    public LoadingButton setOnLoadingListener(OnLoadingListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the ring; the text is hidden while it turns. */
    public void start() {
        removeCallbacks(endRunnable);
        endDrawable = null;
        loading = true;
        // Saved only when nothing is held yet: a second start while loading would otherwise save
        // the empty text and lose the real label.
        if (label == null) {
            label = getText();
        }
        setText("");
        invalidate();
    }

    public void complete() {
        end(true);
    }

    public void fail() {
        end(false);
    }

    /** Back to a plain button at once, with no end picture. */
    public void cancel() {
        removeCallbacks(endRunnable);
        loading = false;
        endDrawable = null;
        restoreLabel();
        invalidate();
    }

    private void restoreLabel() {
        if (label != null) {
            setText(label);
            label = null;
        }
    }

    private void end(boolean complete) {
        loading = false;
        int resId = complete ? completeDrawable : failDrawable;
        // A resource id of 0 gives an EndDrawable with a null drawable, so nothing is drawn but
        // the outcome is still reported.
        endDrawable = new EndDrawable(resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId), complete);
        if (listener != null) {
            listener.onEndDrawableAppear(complete, endDrawable);
        }
        invalidate();
        // Dropping the earlier post first means only the latest end is reported, and its full keep
        // time starts again from now.
        removeCallbacks(endRunnable);
        postDelayed(endRunnable, endDrawableKeepDuration);
    }

    private final Runnable endRunnable = () -> {
        // The end picture is read before it is cleared, so the callback matches the last outcome
        // shown. It stays null when nothing has ended since the last start or cancel.
        EndDrawable ended = endDrawable;
        endDrawable = null;
        restoreLabel();
        invalidate();
        if (listener != null && ended != null) {
            if (ended.complete) {
                listener.onCompleted();
            } else {
                listener.onFailed();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While loading, touches are consumed without reaching the button, so no click fires;
        // otherwise clicks behave as usual.
        if (loading && disableClickOnLoading) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 200 x 80 button, size is 40, so the ring is a 40 px square centred at (100, 40).
        int size = Math.min(getWidth(), getHeight()) / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (loading) {
            oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
            canvas.drawArc(oval, angle, 270, false, paint);
            // Each frame turns the arc 12 degrees, one full turn every 30 frames. The next frame
            // is requested only while loading, so the animation stops by itself.
            angle = (angle + 12) % 360;
            postInvalidateOnAnimation();
        } else if (endDrawable != null && endDrawable.drawable != null) {
            int half = (endDrawableSize > 0 ? endDrawableSize : size) / 2;
            endDrawable.drawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            endDrawable.drawable.draw(canvas);
        }
    }
}

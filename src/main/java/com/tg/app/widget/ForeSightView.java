/*
 * Keeps the crosshair position as fractions of the view's size, so the mark stays at the same
 * relative place when the view is resized. onTouchEvent moves those fractions to each touch point,
 * clamps them to 0..1 and redraws, but tells the listener only when the finger lifts. onDraw turns
 * the fractions back into pixels and draws the optional dashed guide lines under a red
 * circle-and-cross mark.
 */
package com.tg.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The fore-sight (aiming point) over the picture: a crosshair the user drags; when let go it
 * reports where it stands as fractions of the view's width and height (0 to 1).
 */
public class ForeSightView extends View {

    public interface OnForeSightListener {
        void onForeSightChanged(float x, float y);
    }

    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The mark starts in the centre and moves only by touch, since no setter changes these
     * fractions.
     */
    private float fractionX = 0.5f;
    private float fractionY = 0.5f;
    private boolean showGuidelines = true;
    private OnForeSightListener listener;

    public ForeSightView(Context context) {
        this(context, null);
    }

    public ForeSightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        crossPaint.setColor(Color.RED);
        crossPaint.setStrokeWidth(2 * density);
        crossPaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStrokeWidth(density);
        // Dashes are 6dp long with 4dp gaps; at density 2 that is 12px drawn and 8px skipped.
        guidePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
    }

    public void setListener(OnForeSightListener listener) {
        this.listener = listener;
    }

    /** Whether dashed lines cross the whole view through the point. */
    public void setShowGuidelines(boolean show) {
        showGuidelines = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = fractionX * getWidth();
        float y = fractionY * getHeight();
        if (showGuidelines) {
            canvas.drawLine(0, y, getWidth(), y, guidePaint);
            canvas.drawLine(x, 0, x, getHeight(), guidePaint);
        }
        // The arm is 12dp and the circle's radius is half of it. At density 3 the arm is 36px, the
        // circle's radius is 18px and the cross is 72px wide.
        float arm = 12 * getResources().getDisplayMetrics().density;
        canvas.drawCircle(x, y, arm / 2, crossPaint);
        canvas.drawLine(x - arm, y, x + arm, y, crossPaint);
        canvas.drawLine(x, y - arm, x, y + arm, crossPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the size is 0, so the touch is not taken; this avoids dividing by zero
        // below.
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // A touch outside the view is clamped to the edge. With width 400, x = −20 gives 0 and x =
        // 500 gives 1.
        fractionX = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        fractionY = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        invalidate();
        // Downs and moves only redraw, and the release reports the final fractions. A cancelled
        // gesture is never reported.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onForeSightChanged(fractionX, fractionY);
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}

package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round pad of a joystick. Each time it draws it reads the touch point from its
 * {@link OnCircleConsoleViewTouchListener}, marks the quarter of the pad the point lies in, and
 * reports a change of quarter: 1 left, 2 right, 3 top, 4 bottom.
 */
public class CircleConsoleView extends View {

    public interface OnCircleConsoleViewTouchListener {
        void onDirectionChanged(int direction);

        /** The touch point in this view's coordinates, or null while it is not touched. */
        float[] getTouchPosition();
    }

    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_TOP = 3;
    public static final int DIRECTION_BOTTOM = 4;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCircleConsoleViewTouchListener reaction;
    private int direction = DIRECTION_NONE;

    public CircleConsoleView(Context context) {
        this(context, null);
    }

    public CircleConsoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0xFFC0D9F3);
        markPaint.setColor(0xFF3BBEFF);
    }

    public void setHandleReaction(OnCircleConsoleViewTouchListener reaction) {
        this.reaction = reaction;
    }

    public int getDirection() {
        return direction;
    }

    /** The quarter of a pad of width by height that the point x, y lies in. */
    public static int directionOf(float x, float y, int width, int height) {
        float dx = x - width / 2f;
        float dy = y - height / 2f;
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx < 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
        }
        return dy < 0 ? DIRECTION_TOP : DIRECTION_BOTTOM;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, ringPaint);
        float[] touch = reaction != null ? reaction.getTouchPosition() : null;
        int now = touch == null ? DIRECTION_NONE : directionOf(touch[0], touch[1], getWidth(), getHeight());
        if (now != DIRECTION_NONE) {
            float mark = radius * 0.6f;
            float mx = now == DIRECTION_LEFT ? -mark : now == DIRECTION_RIGHT ? mark : 0;
            float my = now == DIRECTION_TOP ? -mark : now == DIRECTION_BOTTOM ? mark : 0;
            canvas.drawCircle(cx + mx, cy + my, radius * 0.15f, markPaint);
        }
        if (now != direction) {
            direction = now;
            if (now != DIRECTION_NONE && reaction != null) {
                reaction.onDirectionChanged(now);
            }
        }
    }
}

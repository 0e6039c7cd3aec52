/*
 * Draws a light grey full ring, then a blue arc over it that starts at the top and runs clockwise
 * for the share of progress out of max. The same share is written as a whole percent in the
 * centre. setProgress only stores the value and invalidates, and onDraw recomputes stroke, bounds
 * and percent from the current size on every pass.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with the progress out of its layout's android:max (the whole wait, in the ticks
 * its page counts; 100 when none is given) and shows that share as a percent in its middle.
 */
public class CustomCircleProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int max;
    private int progress;

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:max from the layout's attributes; 100 is used when the layout gives none.
        TypedArray given = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        max = given.getInt(0, 100);
        given.recycle();
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, but never under 4 px: a 120 px view gets 10
        // px, a 36 px view gets 4 px.
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
        ringPaint.setStrokeWidth(stroke);
        // The bounds are inset by a full stroke width, and a stroke is centred on its path, so
        // half a stroke of space stays between the ring and the view's edges.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // Progress is clamped to 0..max before the integer division, so the percent rounds down
        // and stays within 0..100: 37 of a max of 120 gives 3700 / 120 = 30, drawn as a 108-degree
        // arc.
        int percent = Math.max(0, Math.min(progress, max)) * 100 / max;
        canvas.drawArc(oval, -90, 360f * percent / 100f, false, ringPaint);
        textPaint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
        // The baseline is moved down by a third of the text size so that the digits sit roughly at
        // the vertical centre.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3f, textPaint);
    }
}

/*
 * Draws two translucent sine waves in one colour, each filled down to the bottom edge. The second
 * is shifted a quarter period and is more opaque. Both share one Paint and one Path, which
 * drawWave resets on each call.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A band of two soft waves along the bottom of the device-adding page's header. */
public class TGWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public TGWaveView(Context context) {
        this(context, null);
    }

    public TGWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3A8EF6"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At wrap_content the wave is 40dp tall. The width always takes the spec's size.
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWave(canvas, 0x55, 0f);
        drawWave(canvas, 0xAA, (float) Math.PI / 2);
    }

    private void drawWave(Canvas canvas, int alpha, float phase) {
        int width = getWidth();
        int height = getHeight();
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            // Traces one full period across the width, sampled every 4px and centred at
            // mid-height, with an amplitude of a quarter of the height. Math.max keeps a zero
            // width from dividing by zero.
            double angle = 2 * Math.PI * x / Math.max(width, 1) + phase;
            path.lineTo(x, (float) (height / 2 + Math.sin(angle) * height / 4));
        }
        path.lineTo(width, height);
        path.close();
        paint.setAlpha(alpha);
        canvas.drawPath(path, paint);
    }
}

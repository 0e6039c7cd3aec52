/*
 * Keeps at most the 200 latest samples in a deque and draws them as vertical bars centred on the
 * midline, newest at the right edge. addData may run on any thread: it trims the oldest samples
 * under the deque's lock and asks for a redraw, and onDraw walks the deque backwards under the
 * same lock.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;

/**
 * The waveform of a recording: one bar per sample added, newest on the right, as many as fit.
 */
public class WaveView extends View {

    private static final int MAX_SAMPLES = 200;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayDeque<Short> samples = new ArrayDeque<>();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3A8EF6"));
    }

    public void addData(short data) {
        synchronized (samples) {
            samples.addLast(data);
            while (samples.size() > MAX_SAMPLES) {
                samples.removeFirst();
            }
        }
        postInvalidate();
    }

    public int getSampleCount() {
        synchronized (samples) {
            return samples.size();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        // Width 1000 gives a step of 5; width 300 would give 1.5, which is raised to 2, so about
        // 150 bars fit and the loop stops once x drops below 0.
        float step = Math.max(2f, getWidth() / (float) MAX_SAMPLES);
        paint.setStrokeWidth(step / 2);
        float x = getWidth() - step / 2;
        synchronized (samples) {
            for (java.util.Iterator<Short> it = samples.descendingIterator(); it.hasNext() && x >= 0; x -= step) {
                // Bar half-height scales with the sample's magnitude: 16384 with a mid of 100
                // gives about 50. The minimum of 1 keeps silent samples visible.
                float half = Math.max(1f, Math.abs((float) it.next()) / Short.MAX_VALUE * mid);
                canvas.drawLine(x, mid - half, x, mid + half, paint);
            }
        }
    }
}

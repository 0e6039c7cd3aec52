package com.zaldefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A light ring around the talk button that swells with the loudness of the microphone.
 */
public class BreathingLightView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The last loudness, 0 (silent) to 1 (full scale). */
    private float volume;

    public BreathingLightView(Context context) {
        this(context, null);
    }

    public BreathingLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4D3A8EF6"));
    }

    /** Takes one PCM sample's amplitude as the current loudness. */
    public void calculateVolume(short sample) {
        volume = Math.min(1f, Math.abs((float) sample) / Short.MAX_VALUE);
        postInvalidate();
    }

    public float getVolume() {
        return volume;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * (0.6f + 0.4f * volume), paint);
    }
}

/*
 * Animates a ripple: faded rings spread outward from a solid center disc, redrawn about every
 * frameDelay milliseconds. The constructor reads sizes, the step and the colors from XML
 * attributes and seeds one ring. Each onDraw call then paints every ring, advances it, adds or
 * drops rings, and schedules the next frame. Rings live in two parallel lists that are always
 * changed in pairs.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tg.app.R;

import java.util.ArrayList;
import java.util.List;

public class SpreadView extends View {

    public Paint centerPaint;
    public Paint spreadPaint;
    /**
     * Each entry is a ring's offset, added to radius when drawn; alphas holds the same ring's
     * opacity at the same index.
     */
    public List<Integer> radii = new ArrayList<>();
    public List<Integer> alphas = new ArrayList<>();
    public float centerX;
    public float centerY;
    public int radius = 100;
    /**
     * This is both the pixels a ring grows per frame and the alpha it loses per frame.
     */
    public int spreadDistance = 5;
    public int maxRadius = 80;
    public int frameDelay = 33;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr, 0);
        radius = typedArray.getInt(R.styleable.SpreadView_spread_radius, radius);
        maxRadius = typedArray.getInt(R.styleable.SpreadView_spread_max_radius, maxRadius);
        int centerColor = typedArray.getColor(R.styleable.SpreadView_spread_center_color, ContextCompat.getColor(context, com.appbase.custom.R.color.colorAccent));
        int spreadColor = typedArray.getColor(R.styleable.SpreadView_spread_spread_color, ContextCompat.getColor(context, com.appbase.custom.R.color.colorAccent));
        spreadDistance = typedArray.getInt(R.styleable.SpreadView_spread_distance, spreadDistance);
        typedArray.recycle();

        centerPaint = new Paint();
        centerPaint.setColor(centerColor);
        centerPaint.setAntiAlias(true);
        // The seeded ring keeps the last-entry check in onDraw from ever seeing empty lists, since
        // removal needs eight entries.
        alphas.add(255);
        radii.add(0);
        spreadPaint = new Paint();
        spreadPaint.setAntiAlias(true);
        spreadPaint.setAlpha(255);
        spreadPaint.setColor(spreadColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < radii.size(); i++) {
            int alpha = alphas.get(i);
            spreadPaint.setAlpha(alpha);
            int reduce = radii.get(i);
            canvas.drawCircle(centerX, centerY, reduce + radius, spreadPaint);
            // A ring at offset 300 or more is still drawn, but it stops growing and fading.
            if (alpha <= 0 || reduce >= 300) {
                continue;
            }
            // Alpha floors at 1, so with step 5 a value of 8 becomes 3 and then 1.
            alphas.set(i, alpha - spreadDistance > 0 ? alpha - spreadDistance : 1);
            radii.set(i, reduce + spreadDistance);
        }
        // With step 5 and maxRadius 80, the newest offset reaches 85 after 17 frames, so a ring is
        // added every 17 frames, about 561 ms at 33 ms each.
        if (radii.get(radii.size() - 1) > maxRadius) {
            radii.add(0);
            alphas.add(255);
        }
        // On reaching eight rings the oldest is dropped, so at most seven survive a frame.
        if (radii.size() >= 8) {
            alphas.remove(0);
            radii.remove(0);
        }

        // The disc is drawn after the rings so it covers their inner parts.
        canvas.drawCircle(centerX, centerY, radius, centerPaint);
        postInvalidateDelayed(frameDelay);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The division is on integers before the float store, so a width of 201 gives 100.
        centerX = w / 2;
        centerY = h / 2;
    }
}

/*
 * Draws the bar itself and handles its touches, keeping the pressed half in zoomIn for the whole
 * gesture. A delayed runnable on the main looper sends the long command. The owner reports through
 * setSendFocusCmd whether that command went out, and this flag decides at release between a stop
 * and a short command.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The lens focus control: a bar whose upper half focuses in ("+") and lower half out ("-"). A tap
 * sends a short command; a held press sends a long one after half a second and a stop on release
 * once the long one went out (setSendFocusCmd).
 */
public class TGFocusingView extends View {

    public static final int AVIOCTRL_LENS_ZOOM_IN = 13;
    public static final int AVIOCTRL_LENS_ZOOM_OUT = 14;
    private static final long LONG_PRESS_MS = 500;

    public interface OnFocusTouchListener {
        void onTouch(boolean isTouchDown, boolean isZoomIn);

        void onShortCmd(int cmd);

        void onLongCmd(int cmd);

        void onStopCmd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The handler uses the main looper, so the long command runs on the UI thread like the touch
     * events.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnFocusTouchListener focusTouchListener;
    private boolean sendFocusCmd;
    private boolean zoomIn;
    private boolean pressed;
    /**
     * Reads zoomIn when it runs, which is the half chosen at DOWN.
     */
    private final Runnable longCmd = () -> {
        if (focusTouchListener != null) {
            focusTouchListener.onLongCmd(zoomIn ? AVIOCTRL_LENS_ZOOM_IN : AVIOCTRL_LENS_ZOOM_OUT);
        }
    };

    public TGFocusingView(Context context) {
        this(context, null);
    }

    public TGFocusingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFocusTouchListener(OnFocusTouchListener focusTouchListener) {
        this.focusTouchListener = focusTouchListener;
    }

    public void setSendFocusCmd(boolean sendFocusCmd) {
        this.sendFocusCmd = sendFocusCmd;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Decided once per press, so moving to the other half later does not change the
                // direction. With a height of 200, y 80 zooms in and y 120 zooms out.
                zoomIn = event.getY() < getHeight() / 2f;
                pressed = true;
                // Cleared so that a flag left over from an earlier press cannot turn this press's
                // release into a stop.
                sendFocusCmd = false;
                invalidate();
                if (focusTouchListener != null) {
                    focusTouchListener.onTouch(true, zoomIn);
                }
                // Fires only if the finger is still down after 500 ms; an earlier release removes
                // it.
                handler.postDelayed(longCmd, LONG_PRESS_MS);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap shorter than 500 ms therefore sends only the short command.
                handler.removeCallbacks(longCmd);
                pressed = false;
                invalidate();
                if (focusTouchListener != null) {
                    // This flag is set only from outside, through setSendFocusCmd. A held press
                    // whose long command was not acknowledged still ends with a short command.
                    if (sendFocusCmd) {
                        focusTouchListener.onStopCmd();
                    } else {
                        focusTouchListener.onShortCmd(zoomIn ? AVIOCTRL_LENS_ZOOM_IN : AVIOCTRL_LENS_ZOOM_OUT);
                    }
                    focusTouchListener.onTouch(false, zoomIn);
                }
                sendFocusCmd = false;
                return true;
            default:
                // Consumes all other actions so the gesture keeps reaching this view.
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        paint.setColor(Color.argb(128, 0, 0, 0));
        // A corner radius of half the width rounds the ends into a pill shape.
        canvas.drawRoundRect(0, 0, w, h, w / 2, w / 2, paint);
        if (pressed) {
            paint.setColor(Color.argb(160, 255, 255, 255));
            canvas.drawRect(0, zoomIn ? 0 : h / 2, w, zoomIn ? h / 2 : h, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(w / 2);
        // Placing the baseline w/6 below the centre of each half roughly centres the glyph. With w
        // 60 and h 200 the text is 30 px, the "+" baseline sits at 60 and the "-" baseline at 160.
        canvas.drawText("+", w / 2, h / 4 + w / 6, paint);
        canvas.drawText("-", w / 2, h * 3 / 4 + w / 6, paint);
    }
}

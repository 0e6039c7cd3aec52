/*
 * Stand-in for the iQiyi ad SDK's video player view. No video decoder runs here: it plays the ad's
 * play time on the clock, reporting prepared (3), playing (4), the position in ms and completion (8) to
 * the card.
 */
package com.mcto.sspsdk.a.f;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.talnobex.AdInfo;
import com.talnobex.TrueViewListener;

public class o extends View {
    private static final int STEP = 250;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TrueViewListener listener;
    private int duration;
    private int position;
    private long startedAt;
    private boolean playing;
    boolean muted;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = (int) Math.min(SystemClock.uptimeMillis() - startedAt, duration);
            listener.onProgress(position);
            if (position < duration) {
                handler.postDelayed(this, STEP);
            } else {
                playing = false;
                listener.onPlayerState(8);
            }
        }
    };

    public o(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF303030);
    }

    public void dexa(TrueViewListener listener) {
        this.listener = listener;
    }

    public void dexa(s controller) {
        controller.player = this;
    }

    /** Sets the video and its play time, then reports it prepared. */
    public void dexa(AdInfo adInfo, String videoUrl, int duration) {
        this.duration = duration;
        handler.post(() -> listener.onPlayerState(3));
    }

    /** Starts playing. */
    public void dexr() {
        if (!playing) {
            listener.onPlayerState(4);
            resume();
        }
    }

    /** Stops at the end card. */
    public void dexp() {
        pause();
    }

    void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    void resume() {
        if (!playing && position < duration) {
            playing = true;
            startedAt = SystemClock.uptimeMillis() - position;
            handler.postDelayed(tick, STEP);
        }
    }

    void toggle() {
        if (playing) {
            pause();
        } else {
            resume();
        }
    }
}

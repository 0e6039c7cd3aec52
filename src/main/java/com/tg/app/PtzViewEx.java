package com.tg.app;

import android.content.Context;
import android.widget.LinearLayout;

import com.tg.lamp.view.PtzDirectionView;
import com.tg.lamp.view.SpeakingView;
import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.PtzView;

/**
 * A lamp camera's pan-tilt pad with its talk controls below it. Mode 1 turns up and down only,
 * 0 left and right only, 2 every way.
 */
public class PtzViewEx extends LinearLayout {
    private final PtzView ptzControlView;
    private final SpeakingView speakingView;

    public PtzViewEx(Context context, int mode) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(android.view.Gravity.CENTER);
        ptzControlView = mode == 2 ? new PtzControlView(context) : new PtzDirectionView(context, mode == 1);
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        addView(ptzControlView, new LayoutParams(size, size));
        speakingView = new SpeakingView(context, 0);
        addView(speakingView);
    }

    public PtzView getPtzControlView() {
        return ptzControlView;
    }

    public SpeakingView getSpeakingView() {
        return speakingView;
    }
}

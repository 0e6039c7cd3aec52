/*
 * Builds the live view's status row entirely in code, adding five small white labels left to
 * right: recording, battery, signal, speed and frame rate. Callers fill the labels through the
 * getters or setters and switch them on and off with the show methods. REC, battery and speed
 * start hidden, while signal and frame rate stay visible but empty until text arrives.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldefen.helper.BatteryHelper;

/**
 * The live view's top line: recording mark, battery, signal, bitrate and frame rate.
 */
public class PlayerTopInfoView extends LinearLayout {

    private final TextView recording;
    private final TextView battery;
    private final TextView signalView;
    private final TextView speedView;
    private final TextView frameRateView;

    public PlayerTopInfoView(Context context) {
        this(context, null);
    }

    public PlayerTopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The order of these addText calls is the order on screen, since each call appends to the
        // horizontal row.
        recording = addText(context);
        recording.setText("REC");
        recording.setTextColor(Color.RED);
        recording.setVisibility(GONE);
        battery = addText(context);
        battery.setVisibility(GONE);
        signalView = addText(context);
        speedView = addText(context);
        speedView.setVisibility(GONE);
        frameRateView = addText(context);
    }

    private TextView addText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        // setTextSize takes sp here, while the padding below is 6 raw pixels on each side.
        text.setTextSize(11);
        text.setPadding(6, 0, 6, 0);
        addView(text);
        return text;
    }

    public TextView getRecording() {
        return recording;
    }

    public TextView getBattery() {
        return battery;
    }

    public TextView getSignalView() {
        return signalView;
    }

    public TextView getSpeedView() {
        return speedView;
    }

    public TextView getFrameRateView() {
        return frameRateView;
    }

    public void setFrameRate(String frameRate) {
        frameRateView.setText(frameRate);
    }

    public void setBattery(int level, int mode) {
        // The two-argument form treats the device as not low-power, so the level is shown next to
        // the icon.
        setBattery(false, level, mode);
    }

    /** A low-power device shows only the icon; others show the level too. */
    public void setBattery(boolean isLowDevice, int level, int mode) {
        BatteryHelper.setBattery(true, battery, mode, level, !isLowDevice);
    }

    public void showBattery(boolean show) {
        battery.setVisibility(show ? VISIBLE : GONE);
    }

    public void showSpeed() {
        speedView.setVisibility(VISIBLE);
    }

    /** Shows or hides the line for the device or lens named by tag. */
    public void showView(String tag, boolean show) {
        // The tag is stored on the whole row and is not read here. Hiding the row hides every
        // label at once, whatever each label's own visibility is.
        setTag(tag);
        setVisibility(show ? VISIBLE : GONE);
    }
}

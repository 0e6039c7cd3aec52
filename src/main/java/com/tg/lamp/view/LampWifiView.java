/*
 * Builds three switch rows, then a brightness label and a 0 to 100 seek bar. Each switch and the
 * bar get a generated id, so isCheck and the is*View methods can tell a tapped view by its id
 * alone. updateUI pushes the device's state into the views, and the getters read it back.
 * setProgress keeps the label in step with the bar.
 */
package com.tg.lamp.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.appcommon.listener.LampViewClickListener;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;
import com.zaldefen.view.SettingItemSwitchView;

/**
 * The light part of a lamp camera's screen: the light's switch, its AI auto-off and delayed-off
 * switches, and its brightness (0 to 100) when the lamp lets it be set. The is*View(id) checks
 * tell which of these views an id is.
 */
public class LampWifiView extends LinearLayout {
    public final SettingItemSwitchView lightStateView;
    public final SettingItemSwitchView aiAutoCloseView;
    public final SettingItemSwitchView delayCloseView;
    public final TextView lightText;
    public final RangeSeekBar seekBar;
    public LampViewClickListener listener;

    public LampWifiView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // item adds each row as it is made, so these calls set the order on screen, ahead of
        // lightText and the bar.
        lightStateView = item(context, R.string.setold_lamp_light);
        aiAutoCloseView = item(context, R.string.setold_lamp_ai_auto_close);
        delayCloseView = item(context, R.string.setold_lamp_delay_close);
        lightText = new TextView(context);
        lightText.setPadding(32, 16, 32, 0);
        addView(lightText);
        seekBar = new RangeSeekBar(context);
        seekBar.setRange(0, 100);
        // A generated id is needed so isCheck can match the bar; otherwise its id would be
        // View.NO_ID.
        seekBar.setId(generateViewId());
        // The height is 40 dp converted to pixels: at density 2.0 it is 80 px.
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * getResources().getDisplayMetrics().density)));
    }

    private SettingItemSwitchView item(Context context, int name) {
        SettingItemSwitchView view = new SettingItemSwitchView(context, null);
        view.setId(generateViewId());
        view.setText(context.getString(name));
        addView(view);
        return view;
    }

    public void setOnClickListener(LampViewClickListener listener) {
        this.listener = listener;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        seekBar.setOnRangeChangedListener(listener);
    }

    /** Brightness is a byte of 0 to 100; it shows only when supportAdjustable. */
    public void updateUI(boolean lightOn, boolean lightMode, boolean delayShutdown, byte intensity, boolean supportAdjustable) {
        lightStateView.setChecked(lightOn);
        aiAutoCloseView.setChecked(lightMode);
        delayCloseView.setChecked(delayShutdown);
        // The mask reads the byte as unsigned; values from 0 to 100 pass through unchanged.
        setProgress(intensity & 0xFF);
        // The progress is set even when the bar is hidden, so it is current if support changes.
        lightText.setVisibility(supportAdjustable ? VISIBLE : GONE);
        seekBar.setVisibility(supportAdjustable ? VISIBLE : GONE);
    }

    public boolean isLightStateViewCheck() {
        return lightStateView.isChecked();
    }

    public boolean isAiAutoCloseViewCheck() {
        return aiAutoCloseView.isChecked();
    }

    public boolean iisDelayCloseViewCheck() {
        return delayCloseView.isChecked();
    }

    public int getProgress() {
        // The cast narrows the bar's value to an int.
        return (int) seekBar.getProgress();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        setLightText();
    }

    public void setLightText() {
        // The brightness string gets the progress as its format argument, for example 42.
        lightText.setText(getContext().getString(R.string.setold_lamp_brightness, getProgress()));
    }

    /** Whether the id is one of this view's switches or its brightness bar. */
    public boolean isCheck(int id) {
        // True for any of the three switches or the bar, for example to route one click handler.
        return isLightStateView(id) || isAiAutoCloseView(id) || isDelayCloseView(id) || id == seekBar.getId();
    }

    public boolean isLightStateView(int id) {
        return id == lightStateView.getId();
    }

    public boolean isAiAutoCloseView(int id) {
        return id == aiAutoCloseView.getId();
    }

    public boolean isDelayCloseView(int id) {
        return id == delayCloseView.getId();
    }
}

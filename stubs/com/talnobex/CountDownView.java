/*
 * Stand-in for the iQiyi ad SDK's count-down on its reward video: the seconds left of the play time
 * and the reward tips, then "Close" once the reward is earned; a click on it goes to the listener.
 */
package com.talnobex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountDownView extends TextView {
    private CountDownListener listener;
    private String rewardTips;
    private int playDuration;
    private boolean rewarded;

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0x80000000);
        setPadding(16, 8, 16, 8);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    public void setup(int countDownType, String rewardTips, String rewardTitle, String rewardDescription, int playDuration, int rewardSeconds, int totalSeconds) {
        this.rewardTips = rewardTips;
        this.playDuration = playDuration;
        updateProgress(0);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** progress in ms; a second begun counts whole. */
    public void updateProgress(int progress) {
        setText(rewarded ? "Close" : (Math.max(playDuration - progress, 0) + 999) / 1000 + "s " + (rewardTips != null ? rewardTips : ""));
    }

    public void onRewardCompleted() {
        rewarded = true;
        setText("Close");
    }
}

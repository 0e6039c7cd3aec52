package com.zaldefen.helper;

import android.widget.TextView;

import com.appbase.custom.R;

/**
 * Signal strength icons: a level of 75 and above is strong, 50-74 ordinary, 25-49 bad and below
 * weak; a 4G device's level is marked "4G".
 */
public class SignalHelper {

    public static int signalIcon(int level) {
        if (level >= 75) {
            return R.drawable.ic_signal_strong;
        }
        if (level >= 50) {
            return R.drawable.ic_signal_ordinary;
        }
        return level >= 25 ? R.drawable.ic_signal_bad : R.drawable.ic_signal_weak;
    }

    public static void setSignalImage(boolean is4G, TextView signalView, int level) {
        if (signalView == null) {
            return;
        }
        signalView.setText(is4G ? "4G" : "");
        signalView.setCompoundDrawablesRelativeWithIntrinsicBounds(signalIcon(level), 0, 0, 0);
    }
}

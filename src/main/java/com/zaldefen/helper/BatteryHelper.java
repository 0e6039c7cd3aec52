package com.zaldefen.helper;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.module.commonui.R;

/**
 * Shows a device's battery: an icon for its level (charging, low, half or full) and its level as
 * a percentage.
 */
public class BatteryHelper {

    /** The battery status a device reports while it charges. */
    public static final int STATUS_CHARGING = 1;

    private static final int LOW_LEVEL = 20;
    private static final int HALF_LEVEL = 60;

    /** The battery is shown for a signed-in user's known device. */
    public static boolean showBattery(int userId, String uuid) {
        return userId != 0 && !TextUtils.isEmpty(uuid);
    }

    public static int batteryIcon(int level, int status) {
        if (status == STATUS_CHARGING) {
            return R.drawable.ic_battery_charging;
        }
        if (level <= LOW_LEVEL) {
            return R.drawable.ic_battery_low;
        }
        return level <= HALF_LEVEL ? R.drawable.ic_battery_half : R.drawable.ic_battery_full;
    }

    /**
     * Sets the icon for the level and status; a passive (sleeping) device's icon is dimmed, as its
     * level was read before it slept.
     */
    public static void setBattery(ImageView icon, int level, int status, boolean passive) {
        if (icon == null) {
            return;
        }
        icon.setImageResource(batteryIcon(level, status));
        icon.setAlpha(passive ? 0.5f : 1f);
    }

    /**
     * Writes the level into textView as a percentage when showText, with the level's icon before
     * it when showIcon.
     */
    public static void setBattery(boolean showIcon, TextView textView, int status, int level, boolean showText) {
        if (textView == null) {
            return;
        }
        textView.setText(showText ? level + "%" : "");
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(showIcon ? batteryIcon(level, status) : 0, 0, 0, 0);
    }
}

package com.brirolin.base.toolkit;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/** The screen's brightness: the system's mode and level, and a window's own level. */
public class ScreenBrightUtils {
    /** Settings.System.SCREEN_BRIGHTNESS_MODE: 0 manual, 1 automatic. */
    public static int getScreenMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void setScreenMode(Context context, int mode) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (SecurityException ignored) {
            // the app may not write system settings
        }
    }

    /** The system brightness, 0..255. */
    public static int getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** The window's brightness, 0..255. */
    public static void setScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    public static void setScreenBrightnessMax(Activity activity) {
        setScreenBrightness(activity, 255);
    }
}

/*
 * Identifies the handset vendor by comparing Build.MANUFACTURER and Build.BRAND against lists of
 * brand names. It also wakes a dark screen with a wake lock that releases itself after a set time.
 */
package com.brirolin.base.toolkit;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/** The phone's maker, and waking its screen. */
public class PhoneUtils {
    private static boolean isMaker(String... names) {
        for (String name : names) {
            // A match on either field counts, so a device sold under a sub-brand whose brand
            // differs from its maker is still found; the comparison ignores case.
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHW() {
        return isMaker("huawei", "honor");
    }

    public static boolean isMi() {
        return isMaker("xiaomi", "redmi");
    }

    public static boolean isOppo() {
        return isMaker("oppo", "realme", "oneplus");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    /** Turns the screen on for a few seconds. */
    @SuppressWarnings("deprecation")
    public static void requestScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The method does nothing when the service is missing or the screen is already on; it
        // takes a lock only to wake a screen that is off.
        if (pm == null || pm.isInteractive()) {
            return;
        }
        PowerManager.WakeLock wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tg:screen_on");
        // The 5000 ms timeout releases the lock by itself, which is why no reference to it is kept
        // and release is never called.
        wakeLock.acquire(5000);
    }
}

package com.tg.app.camera;

import android.os.SystemClock;

import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

/**
 * Figures of one play session of the live view: its play type, the bytes of audio and video
 * received, and the time from the user's tap to the first frame, which is logged.
 */
public class P2PReport {
    private static final String TAG = "P2PReport";
    public static volatile boolean isPlayerStart;
    public static volatile int playType;
    public static volatile long data_bytes;
    private static volatile long playerStartTime;

    public static void initPlayerInfo() {
        playerStartTime = SystemClock.elapsedRealtime();
        data_bytes = 0;
    }

    public static void reportFirstAVFrame(Camera camera, DeviceSettingsInfo settingsInfo, DeviceItem device,
                                          String playType, Object from) {
        long sinceClick = camera.getClickTime() > 0 ? System.currentTimeMillis() - camera.getClickTime() : -1;
        TGLog.i(TAG, "first frame uuid:%s playType:%s from:%s sinceClickMs:%d sinceStartMs:%d bytes:%d",
                camera.uid, playType, from, sinceClick, SystemClock.elapsedRealtime() - playerStartTime, data_bytes);
    }
}

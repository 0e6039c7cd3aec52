package com.brirolin.feature.video.call.configure;

import com.tg.appcommon.android.TGLog;

/** Records how a device call went (answered, rejected, timed out, ...) in the app's log. */
public class DeviceCallStateReport {
    private static final String TAG = "DeviceCallStateReport";

    public static void reportCallState(String uuid, String state) {
        TGLog.i(TAG, "call of %s: %s", uuid, state);
    }
}

package com.tg.app.activity.device.add;

import com.tg.appcommon.android.TGLog;

/**
 * Records the add-device screens' clicks and waits by screen and name, in the app's log.
 */
public class AddDeviceReportHelper {

    private static final String TAG = "AddDeviceReport";

    public static void onEventClickByName(String page, String name) {
        TGLog.i(TAG, "[click] " + page + "/" + name);
    }

    public static void onEventLongTimeByName(String page, String name, long millis) {
        TGLog.i(TAG, "[time] " + page + "/" + name + " = " + millis + " ms");
    }
}

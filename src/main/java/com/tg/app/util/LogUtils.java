package com.tg.app.util;

import android.content.Context;

import com.tg.appcommon.android.TGLog;

import java.util.Map;

/**
 * The app's usage events and reports. No analytics or log service is linked into this build, so
 * each event is written to the log under the tag "Statistics", where it can be read.
 */
public class LogUtils {

    private static final String TAG = "Statistics";

    /** An event with one key-value attribute. */
    public static void matTrackCustomKVEvent(Context context, String event, String value) {
        TGLog.i(TAG, event + ": " + value);
    }

    /** The start of a timed key-value event. */
    public static void trackCustomBeginKVEvent(Context context, String event, String value) {
        TGLog.i(TAG, event + " begin: " + value);
    }

    public static void onEvent(String event) {
        TGLog.i(TAG, event);
    }

    /** A click on the named control of a page. */
    public static void onEventClickByName(String page, String name) {
        TGLog.i(TAG, "click " + page + ": " + name);
    }

    public static void uploadLog(Map<String, String> params) {
        TGLog.i(TAG, "report " + params);
    }

    public static void uploadLogN(String tag, String message) {
        TGLog.i(TAG, tag + ": " + message);
    }

    public static void uploadLogE(String tag, String message) {
        TGLog.e(TAG, tag + ": " + message);
    }
}

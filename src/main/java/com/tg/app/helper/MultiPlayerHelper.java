package com.tg.app.helper;

import android.content.Context;

import com.brirolin.base.toolkit.PreferenceUtil;

/** The channel last chosen on a device of several pictures, kept per device. */
public class MultiPlayerHelper {
    private static final String KEY_PREFIX = "multi_player_channel_";

    public static void writeChannel(Context context, String uuid, int channel) {
        PreferenceUtil.setInt(context, KEY_PREFIX + uuid, channel);
    }

    /** -1 when none was chosen yet. */
    public static int readChannel(Context context, String uuid) {
        return PreferenceUtil.getInt(context, KEY_PREFIX + uuid, -1);
    }
}

package com.tg.app.helper;

import com.tg.appcommon.android.Packet;

/** The microphone level command's content: the level as a little-endian int, as the reply reads it. */
public class SpeakerVolumeHelper {

    public static byte[] parseMicLevelContent(int level) {
        return Packet.intToByteArray_Little(level);
    }
}

/*
 * True when the manifest channel is "google", in any letter case.
 */
package com.tg.appcommon.util;

public class GoogleUtils {
    public static boolean isGoogleChannel() {
        return ChannelUtil.GOOGLE.equalsIgnoreCase(ChannelUtil.getChannel());
    }
}

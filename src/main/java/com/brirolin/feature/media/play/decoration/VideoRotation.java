package com.brirolin.feature.media.play.decoration;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The turn, in degrees, that a device's picture is shown with: its "VideoRotation" ability
 * (abilities are a JSON object, one key per ability), 0 when it has none.
 */
public class VideoRotation {
    public static int getRotation(String abilities) {
        if (TextUtils.isEmpty(abilities)) {
            return 0;
        }
        try {
            int rotation = new JSONObject(abilities).optInt("VideoRotation", 0);
            return rotation == 90 || rotation == 180 || rotation == 270 ? rotation : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}

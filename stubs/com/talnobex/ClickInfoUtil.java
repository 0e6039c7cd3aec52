/* Stand-in for part of the iQiyi ad SDK: a report parameter's value as the URL carries it, and a click's view position and parameters. */
package com.talnobex;

import android.view.View;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ClickInfoUtil {
    public static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** x, y on the screen, width and height. */
    public static int[] getViewPosition(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new int[]{location[0], location[1], view.getWidth(), view.getHeight()};
    }

    public static int[] getClickInfo(View view) {
        return getViewPosition(view);
    }

    public static Map<String, String> buildClickParams(AdEvent event, TrueViewCard card) {
        Map<String, String> params = new HashMap<>();
        params.put("area", String.valueOf(event.clickArea));
        params.put("position", Arrays.toString(event.viewPosition));
        params.put("touch", Arrays.toString(event.touchPoints));
        params.put("raw", Arrays.toString(event.rawTouchPoint));
        params.put("status", String.valueOf(event.downloadStatus));
        params.put("button", String.valueOf(event.buttonText));
        params.put("second", String.valueOf(card.currentSecond));
        return params;
    }
}

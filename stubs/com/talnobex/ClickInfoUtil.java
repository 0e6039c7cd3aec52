/* Stand-in for part of the iQiyi ad SDK: a report parameter's value as the URL carries it. */
package com.talnobex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ClickInfoUtil {
    public static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}

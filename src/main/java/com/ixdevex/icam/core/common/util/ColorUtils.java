package com.ixdevex.icam.core.common.util;

import android.graphics.Color;

/** Colours that the cloud sends as "#rrggbb" or "#aarrggbb" text. */
public class ColorUtils {

    /** The colour, or black when the text is no colour. */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            return Color.BLACK;
        }
    }
}

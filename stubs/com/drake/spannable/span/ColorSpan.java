// Stand-in for the Spannable library's ColorSpan (com.drake.spannable, not served by a registry
// this build reaches): a text colour span from a colour or a "#rrggbb" string.
package com.drake.spannable.span;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

public class ColorSpan extends ForegroundColorSpan {

    public ColorSpan(int color) {
        super(color);
    }

    public ColorSpan(String color) {
        super(Color.parseColor(color));
    }
}

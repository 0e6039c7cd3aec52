package com.tg.app.view.grid;

import android.content.Context;
import android.util.AttributeSet;

/** The round-dot page indicator of the device list. */
public class CirclePageIndicator extends BasePageIndicator {
    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

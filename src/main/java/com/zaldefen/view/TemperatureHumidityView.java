package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of the temperature and humidity alarm settings (high or low threshold); the screen that
 * fills it binds it only.
 */
public class TemperatureHumidityView extends LinearLayout {

    public TemperatureHumidityView(Context context) {
        this(context, null);
    }

    public TemperatureHumidityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

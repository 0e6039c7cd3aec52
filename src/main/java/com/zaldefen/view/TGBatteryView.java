/*
 * Lays out an 18 dp icon and a 12 sp percentage label side by side, and setText sets both
 * together.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldefen.helper.BatteryHelper;

/**
 * A device's battery: the icon for its level and the level as a percentage.
 */
public class TGBatteryView extends LinearLayout {

    private final ImageView icon;
    private final TextView levelText;

    public TGBatteryView(Context context) {
        this(context, null);
    }

    public TGBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
        levelText = new TextView(context);
        levelText.setTextSize(12);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap is a quarter of the icon size, truncated: at density 3 the icon is 54 px and the
        // gap is 13 px.
        params.setMarginStart(size / 4);
        addView(levelText, params);
    }

    /** Shows level, a percentage. */
    public void setText(int level) {
        // BatteryHelper picks the icon from the level, and the label shows the level as given, so
        // 75 becomes "75%".
        icon.setImageResource(BatteryHelper.batteryIcon(level, 0));
        levelText.setText(level + "%");
    }
}

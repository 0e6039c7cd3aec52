package com.tg.message.msg;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown where a page needs a cloud service the device lacks or has lost: a title, a tip and a
 * button that leads to the service.
 */
public class TGServiceErrorView extends LinearLayout {
    private final TextView titleText;
    private final TextView tipText;
    private final Button button;

    public TGServiceErrorView(Context context) {
        this(context, null);
    }

    public TGServiceErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER);
        addView(titleText);
        tipText = new TextView(context);
        tipText.setTextColor(Color.LTGRAY);
        tipText.setGravity(Gravity.CENTER);
        addView(tipText);
        button = new Button(context);
        addView(button);
    }

    public Button getButton() {
        return button;
    }

    public void setText(String text) {
        titleText.setText(text);
    }

    /** A null or empty tip hides the tip line. */
    public void setTextTip(String text) {
        tipText.setText(text);
        tipText.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    /** Only the text, for a device that has no data to show: no tip and no button. */
    public void setEmptyDataText(String text) {
        setText(text);
        setTextTip(null);
        button.setVisibility(GONE);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setErrorInfo(String title, String tip, String buttonText) {
        button.setVisibility(VISIBLE);
        setText(title);
        setTextTip(tip);
        setButtonText(buttonText);
    }
}

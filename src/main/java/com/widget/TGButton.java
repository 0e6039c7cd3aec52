package com.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, as the login and password screens place it in their layouts.
 */
public class TGButton extends AppCompatButton {

    public TGButton(Context context) {
        super(context);
    }

    public TGButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TGButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

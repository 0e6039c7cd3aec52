package com.tg.login.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The "with WeChat" entry of the sign-in and register screens. */
public class WechatView extends AppCompatTextView {
    public WechatView(Context context) {
        super(context);
    }

    public WechatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

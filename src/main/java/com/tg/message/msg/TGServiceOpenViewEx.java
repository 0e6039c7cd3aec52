package com.tg.message.msg;

import android.content.Context;
import android.util.AttributeSet;

/** The service entrances as the "open a service" dialog of a message shows them. */
public class TGServiceOpenViewEx extends TGServiceOpenView {
    public TGServiceOpenViewEx(Context context) {
        super(context);
    }

    public TGServiceOpenViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.tg.message.msg;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/** The information panel under an AI sentry message, as the one under any message. */
public class AiSentryMessageInfoView extends NewMessageInfoView {
    public AiSentryMessageInfoView(Context context) {
        super(context);
    }

    public AiSentryMessageInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AiSentryMessageInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

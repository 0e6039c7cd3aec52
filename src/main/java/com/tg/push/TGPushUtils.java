package com.tg.push;

import android.content.Intent;
import android.os.Bundle;

public class TGPushUtils {
    /** Whether the intent was started from a vivo push notification (it carries the message). */
    public static boolean isIntentContainsVivoMessage(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras != null && extras.containsKey("vivo_push_messageId");
    }
}

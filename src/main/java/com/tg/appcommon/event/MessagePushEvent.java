package com.tg.appcommon.event;

import android.content.Intent;

/** Posted on the EventBus when a push message opens the app, with the intent it came with. */
public class MessagePushEvent {
    private final Intent intent;

    public MessagePushEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public String toString() {
        return "MessagePushEvent{" + intent + "}";
    }
}

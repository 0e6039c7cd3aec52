package com.tg.appcommon.event;

/** Posted on the EventBus when a native ad of that slot was shown. */
public class AdShowedMsg {
    private final AdType type;

    public AdShowedMsg(AdType type) {
        this.type = type;
    }

    public AdType getType() {
        return type;
    }
}

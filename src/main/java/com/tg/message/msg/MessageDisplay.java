package com.tg.message.msg;

/** How one kind of alarm message shows: its icon, its label in the filter, its label in a message. */
public class MessageDisplay {
    public final String eventType;
    public final int iconResId;
    public final int filterLabelResId;
    public final int msgLabelResId;
    /** The event names an object that AI recognised (a person, a car, a pet, livestock). */
    public final boolean isAi;

    public MessageDisplay(String eventType, int iconResId, int filterLabelResId, int msgLabelResId, boolean isAi) {
        this.eventType = eventType;
        this.iconResId = iconResId;
        this.filterLabelResId = filterLabelResId;
        this.msgLabelResId = msgLabelResId;
        this.isAi = isAi;
    }
}

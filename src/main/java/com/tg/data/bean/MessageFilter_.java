package com.tg.data.bean;

import io.objectbox.Property;

/** ObjectBox meta class of MessageFilter: the properties the app queries by. */
public final class MessageFilter_ {
    public static final Property<MessageFilter> deviceId = new Property<>(MessageFilter.class, "deviceId");
}

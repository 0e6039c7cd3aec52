package com.tg.data.bean;

import io.objectbox.Property;

/** ObjectBox meta class of DeviceItem: the properties the app queries by. */
public final class DeviceItem_ {
    public static final Property<DeviceItem> id = new Property<>(DeviceItem.class, "id");
    public static final Property<DeviceItem> uuid = new Property<>(DeviceItem.class, "uuid");
}

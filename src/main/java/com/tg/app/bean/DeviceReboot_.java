package com.tg.app.bean;

import io.objectbox.Property;

/** ObjectBox meta class of DeviceReboot: the properties the app queries by. */
public final class DeviceReboot_ {
    public static final Property<DeviceReboot> uuid = new Property<>(DeviceReboot.class, "uuid");
}

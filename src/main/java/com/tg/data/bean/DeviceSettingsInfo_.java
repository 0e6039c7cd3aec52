package com.tg.data.bean;

import io.objectbox.Property;

/** ObjectBox meta class of DeviceSettingsInfo: the properties the app queries by. */
public final class DeviceSettingsInfo_ {
    public static final Property<DeviceSettingsInfo> uuid = new Property<>(DeviceSettingsInfo.class, "uuid");
}

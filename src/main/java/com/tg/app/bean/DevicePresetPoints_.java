package com.tg.app.bean;

import io.objectbox.Property;

/** ObjectBox meta class of DevicePresetPoints: the properties the app queries by. */
public final class DevicePresetPoints_ {
    public static final Property<DevicePresetPoints> uuid = new Property<>(DevicePresetPoints.class, "uuid");
}

package com.tg.data.bean;

import io.objectbox.Property;

/** ObjectBox meta class of DeviceFeature: the properties the app queries by. */
public final class DeviceFeature_ {
    public static final Property<DeviceFeature> uuid = new Property<>(DeviceFeature.class, "uuid");
}

package com.tg.app.bean;

import io.objectbox.Property;

/** ObjectBox meta class of FirmwareUpgrade: the properties the app queries by. */
public final class FirmwareUpgrade_ {
    public static final Property<FirmwareUpgrade> deviceId = new Property<>(FirmwareUpgrade.class, "deviceId");
    public static final Property<FirmwareUpgrade> deviceUuid = new Property<>(FirmwareUpgrade.class, "deviceUuid");
}

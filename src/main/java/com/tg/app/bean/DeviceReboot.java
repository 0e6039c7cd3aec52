package com.tg.app.bean;

/** A device's reboot in progress, kept in ObjectBox from the request until the device returns. */
public class DeviceReboot {
    public long id;
    public String uuid;
    public long createdAt;
}

package com.appbase.custom.base;

/** A notice the server attaches to a device in the device list. */
public class DeviceNoticeBean {
}

package com.tg.app.activity.device.list;

/**
 * Marks a screen that shows the device list, the screen a push message brings the user back to.
 */
public interface DeviceListPushConfig {
}

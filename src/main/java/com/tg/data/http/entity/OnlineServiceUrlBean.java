/*
 * Serializable record that pairs a customer-service page url with the uuid and numeric id of its
 * device.
 */
package com.tg.data.http.entity;

import java.io.Serializable;

/** The customer-service page of a device. */
public class OnlineServiceUrlBean implements Serializable {
    public String url;
    public String uuid;
    public long deviceId;

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public long getDeviceId() {
        return deviceId;
    }
}

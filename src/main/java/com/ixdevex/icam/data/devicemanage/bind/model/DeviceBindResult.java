package com.ixdevex.icam.data.devicemanage.bind.model;

import com.squareup.moshi.Json;

/** The cloud's answer to a bind; the app sets uuid to the device that was bound. */
public class DeviceBindResult {
    @Json(name = "id")
    private long deviceId;
    private String uuid;

    public long getDeviceId() {
        return deviceId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

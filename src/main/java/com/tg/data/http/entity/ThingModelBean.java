package com.tg.data.http.entity;

import java.util.HashMap;
import java.util.Map;

/** The thing model of a device: the uuid it belongs to and its properties by name. */
public class ThingModelBean implements java.io.Serializable {
    public String deviceId;
    public Map<String, Object> properties = new HashMap<>();

    public String getDeviceId() {
        return deviceId;
    }

    public Object getProperty(String name) {
        return properties == null ? null : properties.get(name);
    }
}

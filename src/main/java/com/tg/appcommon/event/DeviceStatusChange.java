package com.tg.appcommon.event;

/** Posted on the EventBus with a pushed device status (its JSON: uuid, status, type). */
public class DeviceStatusChange {
    private final String params;

    public DeviceStatusChange(String params) {
        this.params = params;
    }

    public String getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "DeviceStatusChange{" + params + "}";
    }
}

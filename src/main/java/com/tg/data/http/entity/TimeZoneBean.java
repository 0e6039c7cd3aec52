package com.tg.data.http.entity;

import java.io.Serializable;

/** A time zone the device can be set to. */
public class TimeZoneBean implements Serializable {
    public String timeZone;
    public String name;

    public String getTimeZone() {
        return timeZone;
    }

    public String getName() {
        return name;
    }
}

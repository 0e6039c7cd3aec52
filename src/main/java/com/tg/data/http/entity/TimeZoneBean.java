package com.tg.data.http.entity;

import java.io.Serializable;
import java.util.TimeZone;

/** A time zone a device can be set to: its offset ("GMT+08:00") and its id, selected 1 when in use. */
public class TimeZoneBean implements Serializable {
    public String time;
    public String zone;
    public int selected;

    public String getTime() {
        return time;
    }

    public String getZone() {
        return zone;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /** The id of the phone's time zone, sent when a device is added. */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}

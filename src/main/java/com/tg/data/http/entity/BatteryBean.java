/*
 * Serializable holder of one device's battery state: a numeric id and int flags, read through
 * getters over public fields with no setters.
 */
package com.tg.data.http.entity;

import java.io.Serializable;

/** Battery state of one device. */
public class BatteryBean implements Serializable {
    public long id;
    public int qoe;
    public int charging;
    public int low_battery;

    public long getId() {
        return id;
    }

    public int getQoe() {
        return qoe;
    }

    public int getCharging() {
        return charging;
    }

    public int getLow_battery() {
        return low_battery;
    }
}

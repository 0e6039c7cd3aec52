/*
 * Serializable record of a device's latest support ticket: its id, page url, a count and an
 * enabled flag, all read through getters.
 */
package com.tg.data.http.entity;

import java.io.Serializable;

/** The latest support ticket of one device. */
public class WorkOrderBean implements Serializable {
    public int id;
    public String url;
    public int count;
    public boolean enabled;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

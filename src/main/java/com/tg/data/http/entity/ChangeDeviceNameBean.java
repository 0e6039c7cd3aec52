package com.tg.data.http.entity;

/** A device after it was renamed. */
public class ChangeDeviceNameBean implements java.io.Serializable {
    public long id;
    public String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

package com.tg.data.http.entity;

import java.util.ArrayList;
import java.util.List;

/** One alarm or pet sound of a device: its id, name and the files that play it. */
public class DeviceBellBean implements java.io.Serializable {
    public String id;
    public String name;
    public String description;
    public List<String> urls = new ArrayList<>();
    public int iconResourceId;
    public int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DeviceBellBean() {
    }

    public DeviceBellBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public DeviceBellBean(String id, String name, String description) {
        this(id, name);
        this.description = description;
    }

    /** A sound the app ships: its file name, the text shown for it and its icon. */
    public DeviceBellBean(String id, String name, String description, int iconResourceId, int type) {
        this(id, name, description);
        this.iconResourceId = iconResourceId;
        this.type = type;
    }
}

/*
 * Serializable record of one event: its uuid, picture path, tag icon, message and name, and a
 * start timestamp that has no getter and is read as a field.
 */
package com.tg.data.http.entity;

/** One event of a lamp or door bell. */
public class LampEventMessageBean implements java.io.Serializable {
    public String uuid;
    public String image_path;
    public String tag_icon;
    public String tag_msg;
    public String tag_name;
    public long show_start_ts;

    public String getImage_path() {
        return image_path;
    }

    public String getTag_icon() {
        return tag_icon;
    }

    public String getTag_msg() {
        return tag_msg;
    }

    public String getTag_name() {
        return tag_name;
    }
}

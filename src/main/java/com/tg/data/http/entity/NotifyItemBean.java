package com.tg.data.http.entity;

/** One kind of push notification of a device and whether it is on. */
public class NotifyItemBean implements java.io.Serializable {
    public String tag;
    public String tag_name;
    public boolean status;

    public String getTag() {
        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}

package com.tg.data.http.entity;

/** One on-screen-display item of a device (text, time, logo), as its OSD answer lists it; stored in the ObjectBox box of OsdItem. */
public class OsdItem implements java.io.Serializable {
    public long id;
    public String uuid;
    public short itemId;
    public short flags;
    public int type;
    public short x;
    public short y;
    public byte alignment;
    public byte[] reserved = new byte[3];
    public int pos;
    public int len;
    public byte[] data;
    public String text;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

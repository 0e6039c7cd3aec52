package com.tg.data.bean;

/** The message filter last chosen for a device; stored in the ObjectBox box of MessageFilter. */
public class MessageFilter implements java.io.Serializable {
    public long id;
    public long deviceId;
    public String filter;
}

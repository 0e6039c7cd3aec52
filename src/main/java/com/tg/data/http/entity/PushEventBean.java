package com.tg.data.http.entity;

/** A push event: its kind, the device and when it started (seconds). */
public class PushEventBean implements java.io.Serializable {
    public String message_type;
    public String tag;
    public String uuid;
    public long device_id;
    public long start_ts;
}

package com.appbase.custom.base;

/** An entry of the message filter: a device or an event type, and its storage state. */
public class MessageFilterBean {
    public long id;
    public String name;
    public String event;
    public String eventExt;
    public int status;
    public int lockDays;
    public int saveDays;
}

package com.tg.data.http.entity;

/** The AI guard setting: on or off, its hours ("HH:mm") and its check interval in hours. */
public class AIGuardDataBean implements java.io.Serializable {
    public int mSwitch;
    public String start;
    public String end;
    public int interval;
    public int maxInterval;
}

package com.tg.data.http.entity;

/** One day of the playback date wheel. */
public class WheelData implements java.io.Serializable {
    public String date;
    public String week;
    public int status;
}

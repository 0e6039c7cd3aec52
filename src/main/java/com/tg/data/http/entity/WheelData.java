package com.tg.data.http.entity;

/** One day of the playback date wheel and whether it holds recordings. */
public class WheelData implements java.io.Serializable {
    public String date;
    public boolean hasData;
}

package com.tg.data.http.entity;

/** One timed action of a light, as its timer list answers it. */
public class TimeActionBean implements java.io.Serializable {
    public int size;
    public TimeOfDay from = new TimeOfDay();
    public TimeOfDay to = new TimeOfDay();
    public short state;
    public short repeat;
    public int action;
    public int oldState;

    public static class TimeOfDay implements java.io.Serializable {
        public byte hour;
        public byte minute;
        public byte second;
        public byte reserved;
    }
}

package com.tg.data.http.entity;

/** The quiet hours of a device's notifications: "HH:mm" start and end, on_off "on" or "off". */
public class UndisturbedBean implements java.io.Serializable {
    public String start;
    public String end;
    public String on_off;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getOn_off() {
        return on_off;
    }

    public static UndisturbedBean buildUndisturbedBean(String start, String end, boolean on) {
        UndisturbedBean bean = new UndisturbedBean();
        bean.start = start;
        bean.end = end;
        bean.on_off = on ? "on" : "off";
        return bean;
    }
}

package com.tg.data.http.entity;

/** One corner of a detection area, in view pixels (x, y) and as the device counts (dx, dy). */
public class DetectionPoint implements java.io.Serializable {
    public int x;
    public int y;
    public int dx;
    public int dy;
}

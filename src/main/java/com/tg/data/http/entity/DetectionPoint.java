package com.tg.data.http.entity;

/** One corner of a detection area, in view pixels (x, y), and exactly as they were touched or scaled (dx, dy). */
public class DetectionPoint implements java.io.Serializable {
    public int x;
    public int y;
    public float dx;
    public float dy;
}

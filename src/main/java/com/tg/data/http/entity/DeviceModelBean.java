package com.tg.data.http.entity;

/** The model of a device, as its info screen shows it. */
public class DeviceModelBean implements java.io.Serializable {
    public String model;
    public String gps_model;
}

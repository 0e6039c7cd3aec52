package com.tg.data.http.entity;

/** The thing model (properties) of a device. */
public class ThingModelBean implements java.io.Serializable {
    public String uuid;
    public String properties;
}

package com.tg.data.http.entity;

/** The SIM card of a 4G device. */
public class SimCard implements java.io.Serializable {
    public String iccid;
    public String carrier;
    public int status;
}

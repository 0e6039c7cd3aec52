package com.tg.data.bean;

/** The operator of a device's SIM card. */
public class SimInfoBean implements java.io.Serializable {
    public long id;
    public String iccid;
    public String sp_name;
}

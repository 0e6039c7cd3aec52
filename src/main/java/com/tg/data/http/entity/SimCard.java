package com.tg.data.http.entity;

/** The SIM card of a 4G device. */
public class SimCard implements java.io.Serializable {
    public String iccid;
    public String carrier;
    /** The carrier's code (china_mobile, china_unicom, china_telecom). */
    public String carrier_identifier;
    public int status;
}

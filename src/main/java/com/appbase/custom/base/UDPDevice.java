package com.appbase.custom.base;

/** A camera found on the local network by UDP search; state 0 when it is not bound yet. */
public class UDPDevice {
    public String sn;
    public String p2pid;
    public int state;
}

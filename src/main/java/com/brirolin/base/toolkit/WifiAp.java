package com.brirolin.base.toolkit;

/** A Wi-Fi access point as a camera reports it; status 1 marks the one it is connected to. */
public class WifiAp {
    public String ssid;
    public int mode;
    public int enctype;
    public int signal;
    public int status;
}

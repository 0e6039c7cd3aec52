package com.tg.app.report;

/**
 * One attempt to add a device, as {@link DeviceAddReport} reports it: the flow (title), the device
 * and user, and the times (System.currentTimeMillis) of its steps, 0 for a step not reached.
 */
public class DeviceAddReportBean {
    public String name;
    public String title;
    public String uuid;
    public String userID;
    public long startTime;
    public long endTime;
    public long connectLoadStart;
    public long connectLoadEnd;
    public long connectWifiStart;
    public long connectWifiEnd;
    public boolean isSucceed;
    /** 1 when the user opened the system Wi-Fi settings during the attempt. */
    public int isConfingWifi;
}

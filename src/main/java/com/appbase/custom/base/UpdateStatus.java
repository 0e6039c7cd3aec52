package com.appbase.custom.base;

/** A device's firmware update progress as the socket pushes it; 10 when finished. */
public class UpdateStatus {
    public long device_id;
    public int update_status;
    public String update_finish_time;
}

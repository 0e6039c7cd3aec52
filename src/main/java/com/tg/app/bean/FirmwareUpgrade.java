package com.tg.app.bean;

/**
 * A device's firmware upgrade in progress, kept in ObjectBox from its start until the device
 * reports the result: status 10 for success, 11 for failure.
 */
public class FirmwareUpgrade {
    public long id;
    public long deviceId;
    public String deviceUuid;
    public int progress;
    public int status;
    public String targetVersion_no;
    public String realVersion_no;
    public long created_at;
    public long updated_at;
}

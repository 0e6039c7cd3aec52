package com.tg.app.bean;

import com.tg.app.camera.AVIOCTRLDEFs;

/**
 * A camera's preset PTZ point, kept in ObjectBox per device: its number on the device, its name,
 * the lens position x, y and zoom z, and flags (1 marks the point that holds the saved zoom).
 */
public class DevicePresetPoints {
    public long id;
    public String uuid;
    public int num;
    public String name;
    public int x;
    public int y;
    public float z;
    public int flags;
    public transient AVIOCTRLDEFs.Tcis_SetPtzPosReq pos;
}

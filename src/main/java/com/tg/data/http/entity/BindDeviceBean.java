/*
 * Serializable holder of the result of binding a device: its numeric id, iccid and int status
 * flags, read through getters over public fields.
 */
package com.tg.data.http.entity;

import java.io.Serializable;

/** The result of binding a device to the account. */
public class BindDeviceBean implements Serializable {
    public long id;
    public String iccid;
    /**
     * These status values are kept as ints, as in DeviceMatchBean, and nothing in this class
     * limits their values.
     */
    public int auth_status;
    public int is_notice_free_combo;
    public int is_online;

    public long getId() {
        return id;
    }

    public String getIccid() {
        return iccid;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public int getIs_notice_free_combo() {
        return is_notice_free_combo;
    }

    public int getIs_online() {
        return is_online;
    }
}

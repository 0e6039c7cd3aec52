/*
 * Serializable holder of a matched device's identity, firmware, peer-to-peer connection fields and
 * status flags, as the binding flow receives them. Each public field has a plain getter, and the
 * class has no setters.
 */
package com.tg.data.http.entity;

/** A device found by the binding flow, with what the app needs to connect to it. */
public class DeviceMatchBean implements java.io.Serializable {
    public long id;
    public String uuid;
    public String device_type;
    public String des_key;
    public String current_version;
    public String firmware_id;
    public String p2p_id;
    public String p2p_type;
    public String password;
    /**
     * actived is a String, not a flag, and this class does not interpret its values.
     */
    public String actived;
    public String iccid;
    /**
     * The same three int status fields appear under the same names in BindDeviceBean.
     */
    public int is_online;
    public int auth_status;
    public int is_notice_free_combo;

    public long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getDes_key() {
        return des_key;
    }

    public String getCurrent_version() {
        return current_version;
    }

    public String getFirmware_id() {
        return firmware_id;
    }

    public String getP2p_id() {
        return p2p_id;
    }

    public String getP2p_type() {
        return p2p_type;
    }

    public String getPassword() {
        return password;
    }

    public String getActived() {
        return actived;
    }

    public String getIccid() {
        return iccid;
    }

    public int getIs_online() {
        return is_online;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public int getIs_notice_free_combo() {
        return is_notice_free_combo;
    }
}

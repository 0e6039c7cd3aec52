package com.tg.app.bean;

/** A Wi-Fi network the user joined a device to, kept in ObjectBox: its SSID (uuid) and password. */
public class WifiItem {
    public long id;
    public String uuid;
    public String password;

    public WifiItem() {
    }

    public WifiItem(String uuid, String password) {
        this.uuid = uuid;
        this.password = password;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPassword() {
        return password;
    }
}

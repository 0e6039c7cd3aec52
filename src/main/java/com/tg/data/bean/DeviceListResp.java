/*
 * Holds the devices of a list response as plain serializable fields; getList returns the list
 * itself, or null when none was set.
 */
package com.tg.data.bean;

import java.util.List;

/** Devices found for the account by their SIM cards. */
public class DeviceListResp implements java.io.Serializable {
    public List<Device> list;

    public List<Device> getList() {
        return list;
    }

    public static class Device implements java.io.Serializable {
        public long id;
        public String uuid;
        public String name;
        public String device_type;

        public long getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }
    }
}

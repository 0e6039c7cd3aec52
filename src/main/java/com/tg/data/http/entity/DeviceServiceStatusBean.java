package com.tg.data.http.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The cloud services of one device: the state of each and which were bought. */
public class DeviceServiceStatusBean implements Serializable {
    public ServiceStatusBean storage;
    public ServiceStatusBean sim;
    public ServiceStatusBean car;
    public ServiceStatusBean ai;
    public String foreign_service_hook;
    public Bought bought = new Bought();
    public List<IconEntranceBean> iconEntranceBeans = new ArrayList<>();

    public static class Bought implements Serializable {
        public boolean storage;
        public boolean sim;
        public boolean car;
        public boolean ai;
    }
}

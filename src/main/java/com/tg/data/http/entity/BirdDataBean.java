package com.tg.data.http.entity;

import java.util.List;

/** Bird statistics of a feeder camera, with its service state. */
public class BirdDataBean implements java.io.Serializable {
    public List<SimilarityBean> result;
    public ServiceStatusBean storage;
    public ServiceStatusBean sim;
    public ServiceStatusBean car;
    public ServiceStatusBean ai;
    public String foreign_service_hook;
    public DeviceServiceStatusBean.Bought bought = new DeviceServiceStatusBean.Bought();
}

package com.appbase.custom.base;

/** The services bought for a device, each 1 when bought. */
public class ServiceBought {
    public int server;
    public int ai_server;
    public int car_server;
    public int sim_server;
}

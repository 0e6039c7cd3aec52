package com.tg.network.socket;

public class UDPWifiSocket {
}

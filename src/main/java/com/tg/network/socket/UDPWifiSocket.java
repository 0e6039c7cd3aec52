/*
 * Aims the camera search at the Wi-Fi gateway, or at broadcast when there is no gateway.
 */
package com.tg.network.socket;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/** Searches a camera's own hotspot: the search goes to the hotspot's gateway, the camera. */
public class UDPWifiSocket extends TGUDPSocket {

    public UDPWifiSocket(Context context) {
        super(context);
    }

    @Override
    protected String searchHost() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return "255.255.255.255";
        }
        int g = dhcp.gateway;
        return (g & 0xff) + "." + (g >> 8 & 0xff) + "." + (g >> 16 & 0xff) + "." + (g >>> 24);
    }
}

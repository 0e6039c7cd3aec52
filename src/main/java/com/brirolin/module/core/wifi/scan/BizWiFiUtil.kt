package com.brirolin.module.core.wifi.scan

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGWifiUtil

/**
 * The phone's home Wi-Fi around the adding of a device: it is remembered before the phone joins a
 * camera's access point, and the camera's network is forgotten afterwards so the phone goes back.
 */
object BizWiFiUtil {
    /** The last joined network that is not a camera's access point. */
    private var networkWifi: String = ""

    private fun isDeviceAp(ssid: String) =
        ssid.startsWith(ApScanConfiguration.apNamePrefixEndsWithUnderLine()) ||
            ssid.startsWith(ApScanConfiguration.apCarNamePrefixEndsWithUnderLine())

    @JvmStatic
    fun saveNetworkWifi() {
        val ssid = WifiToolkit.getCurWifi()
        if (ssid.isNotEmpty() && !isDeviceAp(ssid)) networkWifi = ssid
    }

    /**
     * Forgets the camera access point the phone is on, lets the app's traffic take the default
     * network and rejoins the remembered home network.
     */
    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun removeDeviceWifi() {
        val context = TGApplicationBase.getApplicationContext()
        val ssid = WifiToolkit.getCurWifi()
        if (isDeviceAp(ssid)) removeDeviceNetwork(context, ssid)
        WiFiScanManager.scanner().resetDeviceNetWork(context)
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.configuredNetworks?.firstOrNull { it.SSID == "\"$networkWifi\"" }?.let { wifi.enableNetwork(it.networkId, true) }
    }

    @JvmStatic
    fun removeDeviceNetwork(context: Context?, ssid: String?) {
        TGWifiUtil.removeWifi(ssid, context ?: TGApplicationBase.getApplicationContext())
    }
}

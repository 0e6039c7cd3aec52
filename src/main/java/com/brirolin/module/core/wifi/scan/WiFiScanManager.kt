package com.brirolin.module.core.wifi.scan

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager

/** Wi-Fi of the device-adding screens: scanning, and joining or leaving a camera's access point. */
object WiFiScanManager {
    private val scanner = WiFiScanner()

    @JvmStatic
    fun scanner(): WiFiScanner = scanner

    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    class WiFiScanner internal constructor() {
        private fun wifi(context: Context) = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        private fun connectivity(context: Context) =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        /** Wi-Fi scan results need location on. */
        fun isLocationEnabled(context: Context): Boolean =
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled

        fun startScan(context: Context) {
            wifi(context).startScan()
        }

        /** Forgets the saved network named [ssid]. */
        fun removeNetwork(context: Context, ssid: String?) {
            val manager = wifi(context)
            manager.configuredNetworks?.filter { it.SSID == "\"$ssid\"" }?.forEach { manager.removeNetwork(it.networkId) }
        }

        /** Lets the app's traffic take the default network again. */
        fun resetDeviceNetWork(context: Context) {
            connectivity(context).bindProcessToNetwork(null)
        }

        /** Sends the app's traffic over Wi-Fi (the camera's access point), even without internet there. */
        fun setCameraUseWifiData(context: Context) {
            val manager = connectivity(context)
            manager.allNetworks.firstOrNull {
                manager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
            }?.let { manager.bindProcessToNetwork(it) }
        }

        /** Joins the camera's open access point [ssid]. */
        fun addCameraWifi(ssid: String?, context: Context) = addCameraWifiImpl(ssid, null, context, true, 0)

        /** Joins the network [ssid] with [password]; [cipher] 0 is an open one. */
        fun addCameraWifiImpl(ssid: String?, password: String?, context: Context, reconnect: Boolean, cipher: Int) {
            val config = WifiConfiguration().apply {
                SSID = "\"$ssid\""
                if (cipher == 0 || password.isNullOrEmpty()) {
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                } else {
                    preSharedKey = "\"$password\""
                }
            }
            val manager = wifi(context)
            val id = manager.addNetwork(config)
            if (id != -1) {
                manager.enableNetwork(id, true)
                if (reconnect) manager.reconnect()
            }
        }
    }
}

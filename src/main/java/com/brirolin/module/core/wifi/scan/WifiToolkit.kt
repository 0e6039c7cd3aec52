package com.brirolin.module.core.wifi.scan

import com.brirolin.base.toolkit.NetworkUtil
import com.tg.appcommon.android.TGApplicationBase

/** The phone's current Wi-Fi. */
object WifiToolkit {
    /** SSID of the joined Wi-Fi network without quotes, "" when none. */
    @JvmStatic
    fun getCurWifi(): String = NetworkUtil.getConnectWifiSSID(TGApplicationBase.getApplicationContext()).ssid ?: ""
}

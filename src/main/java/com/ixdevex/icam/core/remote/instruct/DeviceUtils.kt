/*
 * Treats uuids that start with the AP scan name prefix as AP uuids, and derives the raw uuid by
 * removing every occurrence of that prefix.
 */
package com.ixdevex.icam.core.remote.instruct

import com.brirolin.module.core.wifi.scan.ApScanConfiguration

object DeviceUtils {
    fun isApConnectUuid(uuid: String):Boolean{
        return uuid.startsWith(ApScanConfiguration.apNamePrefixEndsWithUnderLine())
    }
    fun rawUuid(uuid:String): String{
        return uuid.replace(ApScanConfiguration.apNamePrefixEndsWithUnderLine(),"")
    }
}

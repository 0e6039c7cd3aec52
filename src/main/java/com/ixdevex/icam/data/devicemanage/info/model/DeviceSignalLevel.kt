/*
 * Sorts a raw signal level into a STRONG, MEDIUM or WEAK bucket.
 */
package com.ixdevex.icam.data.devicemanage.info.model

/**
 * 设备信号强度
 *
 * */
data class DeviceSignalLevel(val activeNetWork:Int,val signalLevel:Int){


    /**
     * 66 falls in both ranges, but the first match wins, so it is STRONG. Values above 100 or
     * below 33 are WEAK.
     */
    val signalStrength
        get() = when(signalLevel){
            in 66..100->{SignalStrength.STRONG}
            in 33..66->{SignalStrength.MEDIUM}
            else -> {SignalStrength.WEAK}
        }

}

package com.ixdevex.icam.data.devicemanage.info.model

/**
 * 设备信号强度
 *
 * */
data class InstructDeviceSignalLevel(val activeNetWork:Int,val signalLevel:Int)

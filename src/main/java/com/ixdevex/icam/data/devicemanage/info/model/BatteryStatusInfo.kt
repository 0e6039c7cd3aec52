package com.ixdevex.icam.data.devicemanage.info.model

/**
 * 设备电量信息
 *
 * @param mode 供电模式
 * @param low 是否低电量
 * @param electricQuantity 电池容量
 * */
data class BatteryStatusInfo(val mode:Int,val electricQuantity:Int,val low:Int)

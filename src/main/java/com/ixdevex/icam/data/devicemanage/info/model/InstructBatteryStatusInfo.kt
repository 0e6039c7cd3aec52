package com.ixdevex.icam.data.devicemanage.info.model

/**
 * 设备电量信息
 *
 * @param mode 供电模式
 * @param low 是否低电量
 * @param power 电池容量
 * */
data class InstructBatteryStatusInfo(val mode:Int,val power:Int,val low:Int)

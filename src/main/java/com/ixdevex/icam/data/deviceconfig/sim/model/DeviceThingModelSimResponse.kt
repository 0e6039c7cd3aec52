/*
 * Gson-mapped, Parcelable dual-SIM response: slot count and current ICC ID, either nullable, with
 * the Double count truncated to Int.
 */
package com.ixdevex.icam.data.deviceconfig.sim.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class DeviceThingModelSimResponse(
    @SerializedName("DualSimNum") val dualSimNum: Double?,// 双卡数量
    @SerializedName("DualSimiccid") val dualSimIccid: String?,// 当前卡槽的ICCID号
) : Parcelable {
    /**
     * 将双卡数量转换为整数
     */
    fun getSimNumAsInt(): Int? = dualSimNum?.toInt()
}

/*
 * Records the connection attempts of a preview as a list of start time, result time and result
 * code, serialized through Moshi.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

/**
 * 设备连接状态及时间
 */
@JsonClass(generateAdapter = true)
data class ConnectState(
    /**
     * 连接记录
     */
    val connectionDetails: MutableList<ConnectData> = mutableListOf()
) {
    /**
     * Each field defaults to -1 whenever that value is not supplied.
     */
    @JsonClass(generateAdapter = true)
    data class ConnectData(
        /**
         * 开始连接时间
         */
        val startTime: Long = -1,
        /**
         * 连接结果时间
         */
        val resultTimestamp: Long = -1,
        /**
         * 状态码
         */
        val resultCode: Int = -1,
    )

}

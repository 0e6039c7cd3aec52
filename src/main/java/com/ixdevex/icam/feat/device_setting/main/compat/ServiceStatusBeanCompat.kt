/*
 * Immutable holder pairing a raw service status entry with its resolved ServiceType.
 */
package com.ixdevex.icam.feat.device_setting.main.compat

data class ServiceStatusBeanCompat(
    val status: String,
    val type: String,    //服务类型, CLOUD_SERVICE_STORAGE: 云存, CLOUD_SERVICE_SIM: 4G流量卡
    val serverType: ServiceType?,
    val url: String,
    val msg: String
)

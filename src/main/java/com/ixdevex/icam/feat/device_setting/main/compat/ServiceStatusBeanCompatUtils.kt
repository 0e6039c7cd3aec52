/*
 * Converts a device's service status entries into ServiceStatusBeanCompat objects, copying every
 * text field and adding a ServiceType chosen from the device type and the entry's type string.
 * Entry order is kept with one output per input, and an empty input gives an empty list.
 */
package com.ixdevex.icam.feat.device_setting.main.compat

import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceTypeHelper
import com.tg.data.http.entity.ServiceStatusBean

object ServiceStatusBeanCompatUtils {

    fun getServerStatusBeanCompatList(deviceItem: DeviceItem): List<ServiceStatusBeanCompat> {
        return toCompatList(deviceItem, deviceItem.serviceStatusBeans)
    }

    fun toCompatList(deviceItem: DeviceItem, serverStatusBeanList: List<ServiceStatusBean>): List<ServiceStatusBeanCompat> {
        return serverStatusBeanList.map {
            ServiceStatusBeanCompat(
                status = it.status,
                type = it.type,
                serverType = resolveServiceType(deviceItem, it.type),
                url = it.url,
                msg = it.msg,
            )
        }
    }

    fun resolveServiceType(deviceItem: DeviceItem, type: String?): ServiceType? {
        val isDoorBellCloudStorage =
            (DeviceTypeHelper.isDoorBell(deviceItem.device_type) || DeviceTypeHelper.isLockBell(deviceItem.device_type)) && type == "CLOUD_SERVICE_STORAGE"

        val isBirdFeederAI = DeviceTypeHelper.isBirdFeeder(deviceItem.device_type) && type == "CLOUD_SERVICE_AI"

        // Branches are tried top to bottom and the first match wins, so a doorbell that is also a
        // WiFi device still gets VIP for CLOUD_SERVICE_STORAGE. For example, a lamp with
        // CLOUD_SERVICE_AI gives LEARN, while a WiFi device with CLOUD_SERVICE_SIM or a null type
        // gives null.
        return when {
            isDoorBellCloudStorage || isBirdFeederAI -> ServiceType.VIP

            DeviceTypeHelper.isLamp(deviceItem.device_type) && type == "CLOUD_SERVICE_AI" -> ServiceType.LEARN
            DeviceTypeHelper.isCar(deviceItem.device_type) && type == "CLOUD_SERVICE_CAR" -> ServiceType.CAR
            DeviceTypeHelper.is4GDevice(deviceItem.device_type) && type == "CLOUD_SERVICE_SIM" -> ServiceType.UNLIMITED_VIEWING
            DeviceTypeHelper.isWifiDevice(deviceItem.device_type) || DeviceTypeHelper.isBatteryWifiDevice(deviceItem.device_type) -> when (type) {
                "CLOUD_SERVICE_STORAGE" -> ServiceType.CLOUD
                "CLOUD_SERVICE_AI" -> ServiceType.AI
                else -> null
            }

            else -> null
        }
    }
}

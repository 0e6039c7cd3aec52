package com.ixdevex.icam.feat.device_setting.main

import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.main.compat.ServiceType

private const val TAG = "DeviceSettingViewModel"

/**
 * Label and drawable for each service type's menu entry. Looking up a type that is not listed here
 * returns null.
 */
val serviceMenus: Map<ServiceType, Pair<String, Int>> = mapOf(
    ServiceType.CLOUD to Pair("云服务", R.drawable.ic_menu_service_cloud),
    ServiceType.AI to Pair("AI服务", R.drawable.ic_menu_service_ai),
    ServiceType.LEARN to Pair("学习服务", R.drawable.ic_menu_service_learn),
    ServiceType.CAR to Pair("车载服务", R.drawable.ic_menu_service_car),
    ServiceType.UNLIMITED_VIEWING to Pair("包看服务", R.drawable.ic_menu_service_4g),
    ServiceType.VIP to Pair("VIP服务", R.drawable.ic_menu_service_vip)
)

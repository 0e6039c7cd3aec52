package com.ixdevex.icam.feat.device_setting.main.compat

/**
 * The kind of paid service a settings menu entry stands for.
 */
enum class ServiceType {
    CLOUD,
    AI,
    LEARN,
    CAR,
    UNLIMITED_VIEWING,
    VIP
}

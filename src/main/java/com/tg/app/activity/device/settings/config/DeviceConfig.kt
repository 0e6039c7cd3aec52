/*
 * Per-device settings stored as JSON; openForeSight is true when not given.
 */
package com.tg.app.activity.device.settings.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceConfig(
    val openForeSight: Boolean = true
)

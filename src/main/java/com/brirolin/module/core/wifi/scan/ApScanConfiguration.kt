package com.brirolin.module.core.wifi.scan

/**
 * Names of the cameras' own access points: a camera opens "<prefix>_<uuid>" while it waits to be
 * set up. The prefixes are the device name marks the app filters nearby devices by.
 */
object ApScanConfiguration {
    private const val AP_NAME_PREFIX = "AICAM"
    private const val AP_CAR_NAME_PREFIX = "TC"

    fun apNamePrefix(): String = AP_NAME_PREFIX

    fun apNamePrefixEndsWithUnderLine(): String = AP_NAME_PREFIX + "_"

    fun apCarNamePrefix(): String = AP_CAR_NAME_PREFIX

    fun apCarNamePrefixEndsWithUnderLine(): String = AP_CAR_NAME_PREFIX + "_"
}

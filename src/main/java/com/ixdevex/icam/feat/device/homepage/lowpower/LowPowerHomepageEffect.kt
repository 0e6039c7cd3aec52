/*
 * Sealed set of one-off homepage effects; Toast carries a message string.
 */
package com.ixdevex.icam.feat.device.homepage.lowpower

sealed class LowPowerHomepageEffect {
    data class Toast(
        val msg: String,
    ) : LowPowerHomepageEffect()
}

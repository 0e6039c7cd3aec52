/*
 * Maps placement adType strings to ad kinds; fromValue returns null for unmatched strings.
 */
package com.tg.icam.core.feat.advert

enum class AdType(val value: String) {
    SPLASH("splash"),
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    NATIVE("native"),
    ERROR("");

    companion object {
        fun fromValue(value: String): AdType? {
            return entries.find { it.value == value }
        }
    }
}

/*
 * Holds the BeiZis app id and ad-slot ids as constants, mirrored as instance properties. It also
 * holds the default load timeout in milliseconds and the platform name handed to AdInitChecker.
 */
package com.ixdevex.icam.feat.advert_beizi

class BeiziConfig {
    val appId = APP_ID
    val splashId = SPLASH_ID

    val hotStartId = HOT_START_ID
    val bannerId = BANNER_ID

    companion object {
        const val APP_ID = "22078"

        const val SPLASH_ID = "106864"

        const val HOT_START_ID = "107044"

        const val BANNER_ID = "103223"

        // Unused alternative ids
        const val LEGACY_APP_ID = "20159"
        const val LEGACY_SPLASH_ID = "103222"
        const val LEGACY_HOT_START_ID = "103222"
        const val LEGACY_BANNER_ID = "103223"

        /**
         * Milliseconds; BeiziSplashAdvert uses it when neither the call nor the constructor gives
         * a positive timeout.
         */
        const val LOAD_TIMEOUT = 5000
        const val PLATFORM_NAME = "beizi"
        const val AD_DEBUG = false
    }
}

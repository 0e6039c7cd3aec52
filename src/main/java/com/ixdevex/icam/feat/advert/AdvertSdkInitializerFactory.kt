package com.ixdevex.icam.feat.advert

import com.ixdevex.icam.feat.advert_beizi.BeiziAdvertInitializer
import com.ixdevex.icam.feat.advert_beizi.BeiziConfig
import com.ixdevex.icam.feat.advert_topon.TopOnConfig
import com.ixdevex.icam.feat.advert_topon.TopOnAdvertInitializer

object AdvertSdkInitializerFactory {
    /** Asked before a platform is set up; null lets every platform start. */
    @JvmStatic
    var initChecker: AdInitChecker? = null

    /** The initializer of the platform named by the ad config, or null for an unknown one. */
    @JvmStatic
    fun create(name: String): AdvertInitializer? = when (name) {
        TopOnConfig.PLATFORM_NAME -> TopOnAdvertInitializer()
        BeiziConfig.PLATFORM_NAME -> BeiziAdvertInitializer()
        else -> null
    }
}

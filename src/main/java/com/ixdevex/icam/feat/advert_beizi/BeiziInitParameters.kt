/*
 * Process-wide state shared by the initializer and the ad classes: the app id and key, whether
 * BeiZis.init has run, and a persisted individuation flag.
 */
package com.ixdevex.icam.feat.advert_beizi

import com.tg.ad.core.common.mmkv.MMKVDelegates

object BeiziInitParameters {

    @JvmStatic
    var appId: String? = ""

    @JvmStatic
    var appKey: String? = ""

    @JvmStatic
    var initSdk = false

    private const val PREF_NAME = "ihome_iot_advert_config"

    /**
     * individuationEnabled reads and writes through this delegate, built with its key, a default
     * of true and the PREF_NAME store id.
     */
    @JvmStatic
    private val individuationEnabledDelegate = MMKVDelegates("ad_individuation_enable", true, mmkvID = PREF_NAME)
    @JvmStatic
    var individuationEnabled by individuationEnabledDelegate

}

/*
 * Holds two persisted advert flags, stored in MMKV under CONFIG_NAME and read and written as plain
 * properties.
 */
package com.tg.icam.core.feat.advert

import com.tg.ad.core.common.mmkv.MMKVDelegates

object AdvertConfig {

    const val CONFIG_NAME = "ihome_iot_advert_config"
    /**
     * Both flags default to true until a value is stored.
     */
    private val localEnableDelegate = MMKVDelegates("ad_local_enable", true, CONFIG_NAME)
    private val individuationEnabledDelegate = MMKVDelegates("ad_individuation_enable", true, CONFIG_NAME)

    @JvmStatic
    var localEnable by localEnableDelegate

    /**
     * 是否开启个性化投放
     */
    @JvmStatic
    var individuationEnabled by individuationEnabledDelegate
}

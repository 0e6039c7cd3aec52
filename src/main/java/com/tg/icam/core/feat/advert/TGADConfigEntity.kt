package com.tg.icam.core.feat.advert

import com.google.gson.annotations.SerializedName

/**
 * The ad configuration from the cloud: the global switches and the platforms with their
 * placements.
 */
data class TGADConfigEntity(
    var globalAdSwitch: Int? = 0,
    var backupAdSwitch: Int? = null,
    @SerializedName("platforms")
    var list: List<AdPlatform>? = null
)

data class AdPlatform(
    var name: String? = null,
    var appId: String? = null,
    var appKey: String? = null,
    @SerializedName("placements")
    var list: List<AdPlacement>? = null
)

data class AdPlacement(
    var adId: String? = null,
    var adType: String? = null,
    @SerializedName("3rdId")
    var thirdId: String? = null,
    var `switch`: Int? = null,
    var showIntervalMs: Int? = null,
    var loadTimeoutMs: Int? = null
)

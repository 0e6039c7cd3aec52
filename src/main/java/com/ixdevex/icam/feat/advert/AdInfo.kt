package com.ixdevex.icam.feat.advert

import java.io.Serializable

/**
 * What the ad platform reports about a shown ad; passed to the feedback screen.
 */
data class AdInfo(
    val adSourceId: String?,
    val networkFirmId: Int,
    val showId: String?,
    val placementId: String?,
    val segmentId: Int,
    val networkName: String?,
    val networkFirmName: String?
) : Serializable

package com.ixdevex.icam.feat.device_setting.guide

import androidx.annotation.DrawableRes

/**
 * One page of the install guide: its picture and the text under it.
 */
internal data class GuidePage(
    @DrawableRes val imageRes: Int,
    val description: String,
)

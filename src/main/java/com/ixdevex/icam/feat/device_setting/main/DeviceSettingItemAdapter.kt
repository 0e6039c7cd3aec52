/*
 * Loads a setting item's icon into an ImageView, preferring a non-blank URL through Glide over a
 * drawable resource.
 */
package com.ixdevex.icam.feat.device_setting.main

import android.widget.ImageView
import com.bumptech.glide.Glide

const val ICON_SOURCE_URL = 0
const val ICON_SOURCE_RES = 1

fun ImageView.bindIcon(item: SettingItem) {
    val url = item.iconUrl
    if (!url.isNullOrBlank()) {
        Glide.with(this).load(item.iconUrl).into(this)
    } else {
        item.iconRes?.let { setImageResource(it) }
    }
}

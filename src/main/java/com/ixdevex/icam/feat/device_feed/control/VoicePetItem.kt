/*
 * One voice option: icon resource, label, url, mutable selection flag and its bell record.
 */
package com.ixdevex.icam.feat.device_feed.control

import com.tg.data.http.entity.DeviceBellBean

data class VoicePetItem @JvmOverloads constructor(
    val logo: Int,
    val text: String?,
    val url: String?,
    var isSelected: Boolean = false,
    var deviceBell: DeviceBellBean
)

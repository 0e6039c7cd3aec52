/*
 * Pairs a name and a VideoRecordResolution with a checked flag for one option.
 */
package com.ixdevex.icam.feat.devicerecording.manage

import com.ixdevex.icam.data.devicerecording.config.model.VideoRecordResolution

data class VideoRecordResolutionItem(
    val name: String,
    val resolution: VideoRecordResolution,
    val checked: Boolean
)

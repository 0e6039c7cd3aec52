/*
 * Effects: a Finish signal with no data, or a Toast carrying a message.
 */
package com.ixdevex.icam.feat.devicerecording.manage

sealed class VideoRecordManageUiEffect {
    object Finish: VideoRecordManageUiEffect()
    data class Toast(val message: String): VideoRecordManageUiEffect()
}

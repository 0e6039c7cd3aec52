/*
 * Actions: a disk formatting click, or a resolution click carrying the clicked position.
 */
package com.ixdevex.icam.feat.devicerecording.manage

sealed class VideoRecordManageViewIntent {
    object DiskFormattingClick: VideoRecordManageViewIntent()
    data class ResolutionOptionsClick(val position: Int): VideoRecordManageViewIntent()
}

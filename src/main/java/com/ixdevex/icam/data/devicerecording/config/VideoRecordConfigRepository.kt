/*
 * Contract for a device's recording settings. The recording mode and its resolution are read and
 * written together, and the longest single recording is read and written as an Int.
 */
package com.ixdevex.icam.data.devicerecording.config

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicerecording.config.model.VideoRecordModeAndResolution

interface VideoRecordConfigRepository {

    suspend fun getVideoRecordModeAndResolution(uuid: String): Result<VideoRecordModeAndResolution>

    suspend fun updateVideoRecordModeAndResolution(
        deviceUUID: String,
        videoRecordModeAndResolution: VideoRecordModeAndResolution
    ): Result<*>

    suspend fun getVideoRecordSingleMaxDuration(uuid: String): Result<Int>

    suspend fun updateVideoRecordSingleMaxDuration(uuid: String, duration: Int): Result<*>
}

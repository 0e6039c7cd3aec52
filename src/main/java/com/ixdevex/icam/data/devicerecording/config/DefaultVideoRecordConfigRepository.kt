/*
 * Exposes recording mode, resolution and single-clip maximum duration settings by delegating to
 * the instruct data source. Mode and resolution are translated between the external and instruct
 * models in both directions, while durations pass straight through. Each call is independent and
 * keyed by the device uuid.
 */
package com.ixdevex.icam.data.devicerecording.config

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicerecording.config.model.VideoRecordModeAndResolution
import com.ixdevex.icam.data.devicerecording.config.model.toExternal
import com.ixdevex.icam.data.devicerecording.config.model.toInstruct
import com.ixdevex.icam.data.devicerecording.config.source.instruct.VideoRecordConfigInstructDataSource
import javax.inject.Inject

class DefaultVideoRecordConfigRepository @Inject constructor(
    private val videoRecordConfigInstructDataSource: VideoRecordConfigInstructDataSource
) : VideoRecordConfigRepository {

    override suspend fun getVideoRecordModeAndResolution(uuid: String): Result<VideoRecordModeAndResolution> {
        // Only success data is converted to the external model; a failure passes through unchanged
        // with its original details.
        return when (val result = videoRecordConfigInstructDataSource.getVideoRecordModeAndResolution(uuid)) {
            is Result.Success -> Result.Success(result.data.toExternal())
            is Result.Failed -> result
        }
    }

    override suspend fun updateVideoRecordModeAndResolution(
        uuid: String,
        videoRecordModeAndResolution: VideoRecordModeAndResolution
    ): Result<*> {
        // Converts to the instruct model before sending, and returns the data source's result
        // unchanged.
        return videoRecordConfigInstructDataSource.updateVideoRecordModeAndResolution(
            uuid,
            videoRecordModeAndResolution.toInstruct()
        )
    }

    /**
     * Duration needs no conversion, so both duration calls delegate directly.
     */
    override suspend fun getVideoRecordSingleMaxDuration(uuid: String): Result<Int> {
        return videoRecordConfigInstructDataSource.getVideoRecordSingleMaxDuration(uuid)
    }

    override suspend fun updateVideoRecordSingleMaxDuration(uuid: String, duration: Int): Result<*> {
        return videoRecordConfigInstructDataSource.updateVideoRecordSingleMaxDuration(uuid, duration)
    }
}

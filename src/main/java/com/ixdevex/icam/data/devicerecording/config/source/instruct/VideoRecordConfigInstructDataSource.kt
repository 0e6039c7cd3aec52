/*
 * Declares suspend reads and writes, keyed by device uuid, of a device's recording mode with
 * resolution and of its longest single-recording duration; each answers with a Result, and writes
 * return Result<*>, which carries no typed value.
 */
package com.ixdevex.icam.data.devicerecording.config.source.instruct

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicerecording.config.model.InstructVideoRecordModeAndResolution

interface VideoRecordConfigInstructDataSource {

    suspend fun getVideoRecordModeAndResolution(uuid: String): Result<InstructVideoRecordModeAndResolution>

    suspend fun updateVideoRecordModeAndResolution(uuid: String, config: InstructVideoRecordModeAndResolution): Result<*>

    suspend fun getVideoRecordSingleMaxDuration(uuid: String): Result<Int>

    suspend fun updateVideoRecordSingleMaxDuration(uuid: String, duration: Int): Result<*>
}

/*
 * Carries recording settings to and from a device over DeviceClient. Mode and resolution travel as
 * the 8-byte InstructVideoRecordModeAndResolution, and the single-recording limit as one 4-byte
 * int. Gets parse the reply inside toResult, and sets post the encoded bytes and drop the reply
 * content. These calls run on the caller's dispatcher, with no withContext switch.
 */
package com.ixdevex.icam.data.devicerecording.config.source.instruct

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.devicerecording.config.model.InstructVideoRecordModeAndResolution
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

class DefaultVideoRecordConfigInstructDataSource @Inject constructor(
    private val deviceClient: DeviceClient
) : VideoRecordConfigInstructDataSource {

    override suspend fun getVideoRecordModeAndResolution(uuid: String): Result<InstructVideoRecordModeAndResolution> =
        deviceClient.get(uuid, TCI_CMD_GET_RECORD_MODE).toResult { InstructVideoRecordModeAndResolution.fromByteArray(it) }

    override suspend fun updateVideoRecordModeAndResolution(uuid: String, config: InstructVideoRecordModeAndResolution): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_RECORD_MODE, config.toByteArray()).toResult { }

    /** Seconds, one little-endian int. */
    override suspend fun getVideoRecordSingleMaxDuration(uuid: String): Result<Int> =
        deviceClient.get(uuid, TCI_CMD_GET_RECORD_MAX_DURATION)
            .toResult { ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN).int }

    /**
     * The duration is written little-endian, so 300 goes out as bytes 2C 01 00 00.
     */
    override suspend fun updateVideoRecordSingleMaxDuration(uuid: String, duration: Int): Result<*> =
        deviceClient.post(
            uuid, TCI_CMD_SET_RECORD_MAX_DURATION,
            ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(duration).array()
        ).toResult { }

    /**
     * Each get code is its set code plus 2.
     */
    companion object {
        const val TCI_CMD_SET_RECORD_MODE = 0x916C
        const val TCI_CMD_GET_RECORD_MODE = 0x916E
        const val TCI_CMD_SET_RECORD_MAX_DURATION = 0x9170
        const val TCI_CMD_GET_RECORD_MAX_DURATION = 0x9172
    }
}

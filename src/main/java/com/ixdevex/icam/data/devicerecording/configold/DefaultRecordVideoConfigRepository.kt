package com.ixdevex.icam.data.devicerecording.configold

import android.content.Context
import com.appbase.custom.R
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.devicerecording.config.source.instruct.DefaultVideoRecordConfigInstructDataSource.Companion.TCI_CMD_GET_RECORD_MAX_DURATION
import com.ixdevex.icam.data.devicerecording.config.source.instruct.DefaultVideoRecordConfigInstructDataSource.Companion.TCI_CMD_SET_RECORD_MAX_DURATION
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfig
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfigInfo
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoTimeMode
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

/**
 * The older recording settings, over the camera's record command (channel, record type, record
 * stream; the stream is the index of the quality) and its longest-recording command; the
 * recording settings view model holds it by this class.
 */
class DefaultRecordVideoConfigRepository @Inject constructor(
    val deviceClient: DeviceClient
) {

    /** The device's config with the names and tips of its types and lengths read with context. */
    suspend fun getRecordVideoConfig(context: Context, uuid: String): Result<RecordVideoConfigInfo> {
        val config = when (val result = getRecordVideoConfig(uuid)) {
            is Result.Failed -> return result
            is Result.Success -> result.data
        }
        val names = mapOf(
            2 to (R.string.text_mode_1 to R.string.text_submode_1),
            1 to (R.string.text_mode_2 to R.string.text_submode_2),
            0 to (R.string.text_mode_close to R.string.text_submode_close)
        )
        return Result.Success(
            RecordVideoConfigInfo(
                recordType = config.recordType,
                recordTypeList = config.recordTypeList.map {
                    Triple(it, context.getString(names.getValue(it).first), context.getString(names.getValue(it).second))
                },
                timeMode = config.timeMode,
                timeConfig = config.timeConfig.map { it to it.toString() + context.getString(R.string.second) },
                maxTime = config.maxTime,
                definitionList = listOf(context.getString(R.string.high_definition), context.getString(R.string.normal_definition)),
                definitionIndex = config.definitionIndex
            )
        )
    }

    /**
     * A device that does not answer the longest-recording read has no length to choose
     * (NONSUPPORT, maxTime -1); the record command alone decides success.
     */
    private suspend fun getRecordVideoConfig(uuid: String): Result<RecordVideoConfig> {
        val record = when (val result = deviceClient.get(uuid, IOTYPE_GET_RECORD_REQ).toResult { it }) {
            is Result.Failed -> return result
            is Result.Success -> result.data
        }
        val maxTime = deviceClient.get(uuid, TCI_CMD_GET_RECORD_MAX_DURATION).toResult { it.intAt(0) }
        return Result.Success(
            RecordVideoConfig(
                recordType = record.intAt(4),
                recordTypeList = RECORD_TYPES,
                timeMode = if (maxTime is Result.Success) RecordVideoTimeMode.FIXED else RecordVideoTimeMode.NONSUPPORT,
                timeConfig = if (maxTime is Result.Success) RECORD_DURATIONS else emptyList(),
                maxTime = (maxTime as? Result.Success)?.data ?: -1,
                // The stream byte is optional; without it the first quality is the one in use.
                definitionIndex = if (record.size > 8) record[8].toInt() else 0
            )
        )
    }

    /** The record command always carries both values, so the stream in use is read and sent again. */
    suspend fun setRecordType(uuid: String, type: Int): Result<*> =
        setRecord(uuid) { _, stream -> ints(0, type, stream) }

    suspend fun setDefinition(uuid: String, index: Int): Result<*> =
        setRecord(uuid) { type, _ -> ints(0, type, index) }

    suspend fun setMaxTime(uuid: String, maxTime: Int): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_RECORD_MAX_DURATION, ints(maxTime)).toResult { }

    private suspend fun setRecord(uuid: String, request: (type: Int, stream: Int) -> ByteArray): Result<*> =
        when (val result = getRecordVideoConfig(uuid)) {
            is Result.Failed -> result
            is Result.Success -> deviceClient.post(
                uuid, IOTYPE_SET_RECORD_REQ, request(result.data.recordType, result.data.definitionIndex)
            ).toResult { }
        }

    private fun ints(vararg values: Int): ByteArray =
        ByteBuffer.allocate(values.size * 4).order(ByteOrder.LITTLE_ENDIAN).apply { values.forEach { putInt(it) } }.array()

    private fun ByteArray.intAt(offset: Int): Int = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).getInt(offset)

    companion object {
        const val IOTYPE_SET_RECORD_REQ = 0x0310
        const val IOTYPE_GET_RECORD_REQ = 0x0312

        /** The record types in the order the older screens list them; 0 turns recording off. */
        val RECORD_TYPES = listOf(2, 1, 0)

        /** Seconds. */
        val RECORD_DURATIONS = listOf(10, 20, 30, 60)
    }
}

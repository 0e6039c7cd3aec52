/*
 * Reaches a device's water level and water quality functions through DeviceClient commands. Each
 * getter sends a get command and parses the reply bytes into WaterData or WaterMessage inside
 * toResult. Each setter wraps one int in WaterData, posts its bytes and discards the reply
 * content. The two monitoring getters reduce WaterData to a Boolean, while the threshold and
 * status getters hand WaterData to the caller as parsed. Failures from DeviceClient pass through
 * unchanged.
 */
package com.ixdevex.icam.data.deviceconfig.water.repository

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.deviceconfig.water.model.WaterData
import com.ixdevex.icam.data.deviceconfig.water.model.WaterMessage
import com.ixdevex.icam.data.deviceconfig.water.source.WaterRepository
import javax.inject.Inject

/** Switches and thresholds travel as WaterData (status 1 = on); the sensor readings as WaterMessage. */
class DefaultWaterRepository @Inject constructor(
    private val deviceClient: DeviceClient
) : WaterRepository {

    /**
     * Shared by every WaterData getter: the command code picks what the device reports, and
     * toResult turns the reply bytes into WaterData only on success.
     */
    private suspend fun getData(uuid: String, code: Int): Result<WaterData> =
        deviceClient.get(uuid, code).toResult { WaterData.fromByteArray(it) }

    /**
     * The empty toResult lambda keeps success or failure and drops any reply payload. The status
     * is sent as given, so a threshold goes through unchanged.
     */
    private suspend fun setData(uuid: String, code: Int, status: Int): Result<*> =
        deviceClient.post(uuid, code, WaterData(status).toByteArray()).toResult { }

    /**
     * Only status 1 counts as on: 0 gives false, and so would 2 or any other value. A Failed
     * result is returned as it is.
     */
    override suspend fun getWaterLevelMonitoring(uuid: String): Result<Boolean> =
        when (val result = getData(uuid, TCI_CMD_GET_WATER_LEVEL_MONITORING)) {
            is Result.Success -> Result.Success(result.data.status == 1)
            is Result.Failed -> result
        }

    override suspend fun setWaterLevelMonitoring(uuid: String, opened: Boolean): Result<*> =
        setData(uuid, TCI_CMD_SET_WATER_LEVEL_MONITORING, if (opened) 1 else 0)

    override suspend fun getWaterLevelStatus(uuid: String): Result<WaterData> =
        getData(uuid, TCI_CMD_GET_WATER_LEVEL_STATUS)

    override suspend fun getWaterQualityMonitoring(uuid: String): Result<Boolean> =
        when (val result = getData(uuid, TCI_CMD_GET_WATER_QUALITY_MONITORING)) {
            is Result.Success -> Result.Success(result.data.status == 1)
            is Result.Failed -> result
        }

    override suspend fun setWaterQualityMonitoring(uuid: String, opened: Boolean): Result<*> =
        setData(uuid, TCI_CMD_SET_WATER_QUALITY_MONITORING, if (opened) 1 else 0)

    override suspend fun getWaterQualityThreshold(uuid: String): Result<WaterData> =
        getData(uuid, TCI_CMD_GET_WATER_QUALITY_THRESHOLD)

    /**
     * The threshold rides in WaterData's status field, the same slot the switches use for 1 or 0.
     */
    override suspend fun setWaterQualityThreshold(uuid: String, threshold: Int): Result<*> =
        setData(uuid, TCI_CMD_SET_WATER_QUALITY_THRESHOLD, threshold)

    override suspend fun getWaterQualityStatus(uuid: String): Result<WaterData> =
        getData(uuid, TCI_CMD_GET_WATER_QUALITY_STATUS)

    override suspend fun getWaterMessage(uuid: String): Result<WaterMessage> =
        deviceClient.get(uuid, TCI_CMD_GET_WATER_MESSAGE).toResult { WaterMessage.fromByteArray(it) }

    /**
     * Commands pair up by code, with each get being its set code plus 2; for example, 0x9138 sets
     * level monitoring and 0x913A reads it.
     */
    companion object {
        const val TCI_CMD_SET_WATER_LEVEL_MONITORING = 0x9138
        const val TCI_CMD_GET_WATER_LEVEL_MONITORING = 0x913A
        const val TCI_CMD_GET_WATER_LEVEL_STATUS = 0x913E
        const val TCI_CMD_SET_WATER_QUALITY_MONITORING = 0x9140
        const val TCI_CMD_GET_WATER_QUALITY_MONITORING = 0x9142
        const val TCI_CMD_SET_WATER_QUALITY_THRESHOLD = 0x9144
        const val TCI_CMD_GET_WATER_QUALITY_THRESHOLD = 0x9146
        const val TCI_CMD_GET_WATER_QUALITY_STATUS = 0x914A
        const val TCI_CMD_GET_WATER_MESSAGE = 0x914E
    }
}

/*
 * Contract for a device's water sensors. The level and quality monitoring switches are read and
 * set as Booleans. The quality threshold is set as an int but read back as WaterData. Level and
 * quality status are read as WaterData, and there is a WaterMessage reading.
 */
package com.ixdevex.icam.data.deviceconfig.water.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.water.model.WaterData
import com.ixdevex.icam.data.deviceconfig.water.model.WaterMessage

/** The water level and water quality sensors of a device. */
interface WaterRepository {

    suspend fun getWaterLevelMonitoring(uuid: String): Result<Boolean>

    suspend fun setWaterLevelMonitoring(uuid: String, opened: Boolean): Result<*>

    suspend fun getWaterLevelStatus(uuid: String): Result<WaterData>

    suspend fun getWaterQualityMonitoring(uuid: String): Result<Boolean>

    suspend fun setWaterQualityMonitoring(uuid: String, opened: Boolean): Result<*>

    suspend fun getWaterQualityThreshold(uuid: String): Result<WaterData>

    suspend fun setWaterQualityThreshold(uuid: String, threshold: Int): Result<*>

    suspend fun getWaterQualityStatus(uuid: String): Result<WaterData>

    suspend fun getWaterMessage(uuid: String): Result<WaterMessage>
}

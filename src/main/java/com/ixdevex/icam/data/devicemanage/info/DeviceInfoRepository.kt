/*
 * Contract for a device's status reads by uuid: SD card sizes, network signal, battery state, and
 * two Int values, the current AI scene and the AI scene count, as the device reports them.
 */
package com.ixdevex.icam.data.devicemanage.info

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.info.model.BatteryStatusInfo
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSDInfo
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSignalLevel

interface DeviceInfoRepository {

    suspend fun getDeviceSDInfo(uuid: String): Result<DeviceSDInfo>

    suspend fun getDeviceSignalLevel(uuid: String): Result<DeviceSignalLevel>

    suspend fun getBatteryInfo(uuid: String): Result<BatteryStatusInfo>

    suspend fun getCurrentAiScene(uuid: String): Result<Int>

    suspend fun getAiSceneCount(uuid: String): Result<Int>
}

/*
 * Contract for the raw device replies behind DeviceInfoRepository: SD info, signal level, battery
 * status, and two plain Ints for the AI scene reads, each keyed by device uuid.
 */
package com.ixdevex.icam.data.devicemanage.info.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.info.model.InstructBatteryStatusInfo
import com.ixdevex.icam.data.devicemanage.info.model.InstructDeviceSDInfo
import com.ixdevex.icam.data.devicemanage.info.model.InstructDeviceSignalLevel

interface DeviceInfoInstructDataSource {

    suspend fun getDeviceSDInfo(uuid: String): Result<InstructDeviceSDInfo>

    suspend fun getDeviceSignalLevel(uuid: String): Result<InstructDeviceSignalLevel>

    suspend fun getBatteryInfo(uuid: String): Result<InstructBatteryStatusInfo>

    suspend fun getCurrentAiScene(uuid: String): Result<Int>

    suspend fun getAiSceneCount(uuid: String): Result<Int>
}

/*
 * Turns the device's instruct-level status replies into app models: SD card sizes, active network
 * with signal level, and battery mode, power and low flag. The three mapped reads run in
 * withContext on the injected IO dispatcher, convert only Success results and pass Failed through.
 * The two AI scene reads return the data source's Int directly, with no dispatcher switch here.
 */
package com.ixdevex.icam.data.devicemanage.info

import com.ixdevex.icam.core.common.di.Dispatcher
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.info.model.BatteryStatusInfo
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSDInfo
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSignalLevel
import com.ixdevex.icam.data.devicemanage.info.source.DeviceInfoInstructDataSource
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class DefaultDeviceInfoRepository @Inject constructor(
    @Dispatcher(disName = DispatchersName.IO) private val ioDispatcher: CoroutineDispatcher,
    private val instructDataSource: DeviceInfoInstructDataSource
) : DeviceInfoRepository {

    /** The sizes are in MB; the negative states of InstructDeviceSDInfo pass through as they are. */
    override suspend fun getDeviceSDInfo(uuid: String): Result<DeviceSDInfo> = withContext(ioDispatcher) {
        // UInt.toInt keeps the bits, so a size of 0xFFFFFFFF becomes -1, while values up to
        // Int.MAX_VALUE keep their number.
        when (val result = instructDataSource.getDeviceSDInfo(uuid)) {
            is Result.Success -> Result.Success(DeviceSDInfo(result.data.totalSize.toInt(), result.data.freeSize.toInt()))
            is Result.Failed -> result
        }
    }

    override suspend fun getDeviceSignalLevel(uuid: String): Result<DeviceSignalLevel> = withContext(ioDispatcher) {
        // Both fields are copied as read; nothing is graded into SignalStrength here.
        when (val result = instructDataSource.getDeviceSignalLevel(uuid)) {
            is Result.Success -> Result.Success(DeviceSignalLevel(result.data.activeNetWork, result.data.signalLevel))
            is Result.Failed -> result
        }
    }

    override suspend fun getBatteryInfo(uuid: String): Result<BatteryStatusInfo> = withContext(ioDispatcher) {
        when (val result = instructDataSource.getBatteryInfo(uuid)) {
            is Result.Success -> Result.Success(BatteryStatusInfo(result.data.mode, result.data.power, result.data.low))
            is Result.Failed -> result
        }
    }

    /**
     * Not wrapped in withContext here; the default data source switches to its own IO dispatcher.
     */
    override suspend fun getCurrentAiScene(uuid: String): Result<Int> = instructDataSource.getCurrentAiScene(uuid)

    override suspend fun getAiSceneCount(uuid: String): Result<Int> = instructDataSource.getAiSceneCount(uuid)
}

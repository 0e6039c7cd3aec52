/*
 * Maps the device's work mode config between the wire model from DeviceWorkNetworkDataSource and
 * the app model WorkModeConfig. Reads convert on success and pass failures through, and writes
 * convert before sending. The mode goes through WorkMode.of and value, each task's repeat days go
 * through a byte mask, and the enabled flag is 1 or 0 on the wire.
 */
package com.ixdevex.icam.data.deviceconfig.work

import com.ixdevex.icam.data.common.model.device.toByteMask
import com.ixdevex.icam.data.common.model.device.toDayOfWeekList
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.work.model.NetworkWorkModeConfig
import com.ixdevex.icam.data.deviceconfig.work.model.NetworkWorkModeTaskData
import com.ixdevex.icam.data.deviceconfig.work.model.NetworkWorkTask
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.ixdevex.icam.data.deviceconfig.work.model.WorkTask
import com.ixdevex.icam.data.deviceconfig.work.source.DeviceWorkNetworkDataSource
import javax.inject.Inject

class DefaultDeviceWorkRepository @Inject constructor(
    private val dataSource: DeviceWorkNetworkDataSource
) : DeviceWorkRepository {

    override suspend fun getWorkModeConfig(deviceUuid: String): Result<WorkModeConfig> =
        when (val result = dataSource.getWorkModeConfig(deviceUuid)) {
            is Result.Success -> Result.Success(result.data.toExternal())
            is Result.Failed -> result
        }

    override suspend fun setWorkModeConfig(deviceUuid: String, config: WorkModeConfig): Result<*> =
        dataSource.setWorkModeConfig(deviceUuid, config.toNetwork())
}

/**
 * Only enabled == 1 counts as enabled. The repeat int is cut to its low byte by toByte before the
 * days are decoded, so any bits above the low 8 are dropped.
 */
private fun NetworkWorkModeConfig.toExternal() = WorkModeConfig(
    mode = WorkMode.of(mode),
    recordDuration = recordDuration,
    taskList = taskData.list.map { WorkTask(it.timeRange, it.repeat.toByte().toDayOfWeekList(), it.enabled == 1) }
)

/**
 * The task count is written from taskList.size, so it always matches the list sent.
 */
private fun WorkModeConfig.toNetwork() = NetworkWorkModeConfig(
    mode = mode.value,
    recordDuration = recordDuration,
    taskData = NetworkWorkModeTaskData(
        taskList.size,
        taskList.map { NetworkWorkTask(it.timeRange, it.repeat.toByteMask(), if (it.enabled) 1 else 0) }
    )
)

/*
 * Formats a device's SD card through the instruct data source. A successful reply is mapped with
 * toExternal, which widens the unsigned storage number to Long and the result byte to Int.
 * Failures pass through unchanged.
 */
package com.ixdevex.icam.data.devicemanage.maintenance

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.maintenance.model.FormatSDDiskResult
import com.ixdevex.icam.data.devicemanage.maintenance.model.toExternal
import com.ixdevex.icam.data.devicemanage.maintenance.source.DeviceMaintenanceInstructDataSource
import javax.inject.Inject

class DefaultDeviceMaintenanceRepository @Inject constructor(
    private val instructDataSource: DeviceMaintenanceInstructDataSource
) : DeviceMaintenanceRepository {

    override suspend fun formatSDDisk(uuid: String): Result<FormatSDDiskResult> =
        when (val result = instructDataSource.formatSDDisk(uuid)) {
            is Result.Success -> Result.Success(result.data.toExternal())
            is Result.Failed -> result
        }
}

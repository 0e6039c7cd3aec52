/*
 * Contract for formatting a device's SD card and returning the device's format result.
 */
package com.ixdevex.icam.data.devicemanage.maintenance

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.maintenance.model.FormatSDDiskResult

interface DeviceMaintenanceRepository {

    suspend fun formatSDDisk(uuid: String): Result<FormatSDDiskResult>
}

/*
 * Contract for the format command at the wire level, returning the unmapped
 * InstructFormatSDDiskResult.
 */
package com.ixdevex.icam.data.devicemanage.maintenance.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.maintenance.model.InstructFormatSDDiskResult

interface DeviceMaintenanceInstructDataSource {

    suspend fun formatSDDisk(uuid: String): Result<InstructFormatSDDiskResult>
}

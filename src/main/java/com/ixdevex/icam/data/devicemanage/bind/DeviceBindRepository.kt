/*
 * Contract for binding a device given its uuid, device type and bind type, all as strings.
 */
package com.ixdevex.icam.data.devicemanage.bind

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult

interface DeviceBindRepository {

    suspend fun bindDevice(deviceUUID: String, deviceType: String, bindType: String): Result<DeviceBindResult>
}

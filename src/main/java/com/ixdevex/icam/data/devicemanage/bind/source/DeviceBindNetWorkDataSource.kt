/*
 * Contract for the network side of binding, taking the same three strings as DeviceBindRepository.
 */
package com.ixdevex.icam.data.devicemanage.bind.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult

interface DeviceBindNetWorkDataSource {

    suspend fun bindDevice(deviceUUID: String, deviceType: String, bindType: String): Result<DeviceBindResult>
}

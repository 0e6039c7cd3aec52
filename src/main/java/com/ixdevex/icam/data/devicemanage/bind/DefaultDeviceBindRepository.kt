/*
 * Binds a device by passing its uuid, device type and bind type straight to the network data
 * source; the DeviceBindResult or failure comes back unchanged.
 */
package com.ixdevex.icam.data.devicemanage.bind

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult
import com.ixdevex.icam.data.devicemanage.bind.source.DeviceBindNetWorkDataSource
import javax.inject.Inject

class DefaultDeviceBindRepository @Inject constructor(
    private val netWorkDataSource: DeviceBindNetWorkDataSource
) : DeviceBindRepository {

    override suspend fun bindDevice(deviceUUID: String, deviceType: String, bindType: String): Result<DeviceBindResult> =
        netWorkDataSource.bindDevice(deviceUUID, deviceType, bindType)
}

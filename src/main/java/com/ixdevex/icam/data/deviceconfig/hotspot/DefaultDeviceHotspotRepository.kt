/*
 * Implements DeviceHotspotRepository by passing both calls unchanged to the injected
 * DeviceHotspotDataSource; a null config from the getter, meaning no password is set, reaches
 * callers as it is.
 */
package com.ixdevex.icam.data.deviceconfig.hotspot

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.hotspot.model.DeviceHotspotConfig
import com.ixdevex.icam.data.deviceconfig.hotspot.source.DeviceHotspotDataSource
import javax.inject.Inject

class DefaultDeviceHotspotRepository @Inject constructor(
    private val dataSource: DeviceHotspotDataSource
) : DeviceHotspotRepository {

    override suspend fun getHotspotConfig(uuid: String): Result<DeviceHotspotConfig?> = dataSource.getHotspotConfig(uuid)

    override suspend fun setHotspotConfig(uuid: String, config: DeviceHotspotConfig): Result<*> =
        dataSource.setHotspotConfig(uuid, config)
}

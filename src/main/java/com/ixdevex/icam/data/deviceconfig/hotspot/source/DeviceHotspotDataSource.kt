/*
 * Declares the device-side hotspot source; its getter returns a null config, not a failure, when
 * the device has no password.
 */
package com.ixdevex.icam.data.deviceconfig.hotspot.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.hotspot.model.DeviceHotspotConfig

interface DeviceHotspotDataSource {

    suspend fun getHotspotConfig(uuid: String): Result<DeviceHotspotConfig?>

    suspend fun setHotspotConfig(uuid: String, config: DeviceHotspotConfig): Result<*>
}

/*
 * Declares hotspot password access by device uuid; the getter's config is null when the device
 * reports none.
 */
package com.ixdevex.icam.data.deviceconfig.hotspot

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.hotspot.model.DeviceHotspotConfig

interface DeviceHotspotRepository {

    suspend fun getHotspotConfig(uuid: String): Result<DeviceHotspotConfig?>

    suspend fun setHotspotConfig(uuid: String, config: DeviceHotspotConfig): Result<*>
}

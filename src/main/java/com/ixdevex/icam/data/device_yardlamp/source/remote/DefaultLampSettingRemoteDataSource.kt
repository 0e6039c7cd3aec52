package com.ixdevex.icam.data.device_yardlamp.source.remote

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import javax.inject.Inject

/** The yard lamp's settings kept on the lamp. */
class DefaultLampSettingRemoteDataSource @Inject constructor(
    val deviceClient: DeviceClient
)

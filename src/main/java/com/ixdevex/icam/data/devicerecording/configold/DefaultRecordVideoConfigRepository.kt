package com.ixdevex.icam.data.devicerecording.configold

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import javax.inject.Inject

/** The older recording settings; the recording settings view model holds it by this class. */
class DefaultRecordVideoConfigRepository @Inject constructor(
    val deviceClient: DeviceClient
)

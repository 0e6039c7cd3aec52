package com.ixdevex.icam.data.device_yardlamp

import com.ixdevex.icam.data.device_yardlamp.source.local.DefaultLampSettingLocalLocalDataSource
import com.ixdevex.icam.data.device_yardlamp.source.remote.DefaultLampSettingRemoteDataSource
import javax.inject.Inject

/** The yard lamp's settings; the detector and timing view models hold it by this class. */
class DefaultLampSettingRepository @Inject constructor(
    val localDataSource: DefaultLampSettingLocalLocalDataSource,
    val remoteDataSource: DefaultLampSettingRemoteDataSource
)

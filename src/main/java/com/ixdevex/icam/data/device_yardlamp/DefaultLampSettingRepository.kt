/*
 * Forwards each yard lamp call to the remote data source, which talks to the lamp, and returns its
 * Result unchanged.
 */
package com.ixdevex.icam.data.device_yardlamp

import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask
import com.ixdevex.icam.data.device_yardlamp.source.local.DefaultLampSettingLocalLocalDataSource
import com.ixdevex.icam.data.device_yardlamp.source.remote.DefaultLampSettingRemoteDataSource
import javax.inject.Inject

/** The yard lamp's settings; the detector and timing view models hold it by this class. */
class DefaultLampSettingRepository @Inject constructor(
    val localDataSource: DefaultLampSettingLocalLocalDataSource,
    val remoteDataSource: DefaultLampSettingRemoteDataSource
) {
    /**
     * The lamp's light state as the remote source reads it, 1 for on and 0 for off.
     */
    suspend fun getDetectorStatus(uuid: String) = remoteDataSource.getDetectorStatus(uuid)

    suspend fun setDetectorStatus(uuid: String, status: Int) = remoteDataSource.setDetectorStatus(uuid, status)

    suspend fun getTimingTasks(uuid: String) = remoteDataSource.getTimingTasks(uuid)

    /**
     * Sends the whole list at once; the remote source does not send each task's isChecked.
     */
    suspend fun setTimingTasks(uuid: String, tasks: List<LampTimingTask>) = remoteDataSource.setTimingTasks(uuid, tasks)
}

/*
 * Translates the yard lamp's settings to and from the courtyard light's command models, using a
 * DefaultCourtyardLightDataSource built on the injected device client. Reads unwrap the light's
 * reply into a plain status or a list of LampTimingTask, and writes build the light's models from
 * the caller's values. A Failed result passes through unchanged because it is a Result<Nothing>.
 */
package com.ixdevex.icam.data.device_yardlamp.source.remote

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.model.device.TimeRange
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.CourtyardLightSchedule
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingOpenControl
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingTimeControl
import com.ixdevex.icam.data.deviceconfig.courtyardlight.source.DefaultCourtyardLightDataSource
import javax.inject.Inject

/**
 * The yard lamp's settings kept on the lamp, sent with the courtyard light's commands: its light
 * state (1 on, 0 off) and its timed switchings.
 */
class DefaultLampSettingRemoteDataSource @Inject constructor(
    val deviceClient: DeviceClient
) {
    /**
     * Built here from the same client instead of being injected, one per instance of this class.
     */
    private val light = DefaultCourtyardLightDataSource(deviceClient)

    suspend fun getDetectorStatus(uuid: String): Result<Int> =
        when (val result = light.getLightingOpenControl(uuid)) {
            is Result.Success -> Result.Success(result.data.status)
            is Result.Failed -> result
        }

    suspend fun setDetectorStatus(uuid: String, status: Int): Result<*> =
        light.setLightingOpenControl(uuid, LightingOpenControl(status))

    suspend fun getTimingTasks(uuid: String): Result<List<LampTimingTask>> =
        when (val result = light.getLightingTimeControl(uuid)) {
            is Result.Success -> Result.Success(result.data.timeRanges.map {
                // Only a state of exactly 1 counts as enabled, and isChecked starts false.
                LampTimingTask(TimeRange(it.from, it.to), it.repeat, it.state == 1)
            })
            is Result.Failed -> result
        }

    suspend fun setTimingTasks(uuid: String, tasks: List<LampTimingTask>): Result<*> =
        light.setLightingTimeControl(uuid, LightingTimeControl(1, tasks.map {
            // Example: an enabled task repeating Monday to Friday (0x1F) becomes a schedule with
            // state 1 and repeat 0x1F; isChecked is not sent.
            CourtyardLightSchedule(it.timeRange.from, it.timeRange.to, if (it.enabled) 1 else 0, it.repeat)
        }))
}

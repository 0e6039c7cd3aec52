/*
 * Lists, as a sealed set so a `when` over it can be exhaustive, the requests the courtyard light
 * settings screen can make. Each argument-free Get object pairs with a Set data class carrying the
 * value to apply.
 */
package com.tg.app.activity.device.settings.courtyardlight

import com.ixdevex.icam.data.common.model.device.Time
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.CourtyardLightSchedule

sealed class CourtyardLightViewIntent {
    object GetLightOpenState : CourtyardLightViewIntent()
    data class SetLightOpenState(val isOpen: Boolean) : CourtyardLightViewIntent()

    object GetAutoOpenState : CourtyardLightViewIntent()
    data class SetAutoOpenState(val isAutoOpenState: Boolean) : CourtyardLightViewIntent()

    object GetBrightness : CourtyardLightViewIntent()
    data class SetBrightness(val brightness: Int) : CourtyardLightViewIntent()
    object RefreshTimeList : CourtyardLightViewIntent()

    object OpenDetectingSwitch : CourtyardLightViewIntent()
    object OpenEntry : CourtyardLightViewIntent()
    object OpenScheduleList : CourtyardLightViewIntent()
    object OpenAddSchedule : CourtyardLightViewIntent()
    /**
     * Carries the list position together with the schedule value itself.
     */
    data class OpenEditSchedule(
        val index: Int,
        val schedule: CourtyardLightSchedule,
    ) : CourtyardLightViewIntent()

    /**
     * Carries only an index and a flag, unlike `UpdateSchedule`, which also carries times and
     * repeat.
     */
    data class UpdateScheduleState(val index: Int, val isEnabled: Boolean) : CourtyardLightViewIntent()
    /**
     * Has no index, while `UpdateSchedule` has the same `from`, `to` and `repeat` plus the index
     * of its entry.
     */
    data class AddSchedule(
        val from: Time,
        val to: Time,
        val repeat: Int,
    ) : CourtyardLightViewIntent()

    data class UpdateSchedule(
        val index: Int,
        val from: Time,
        val to: Time,
        val repeat: Int,
    ) : CourtyardLightViewIntent()

    /**
     * One intent can name several positions, and nothing in this type rejects an empty or
     * duplicated list.
     */
    data class DeleteSchedules(val indices: List<Int>) : CourtyardLightViewIntent()
}

package com.tg.app.activity.device.settings.courtyardlight

import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.CourtyardLightSchedule

/**
 * View effect
 */
sealed class CourtyardLightEffect {
    /**
     * Bottom toast
     */
    data class BottomToast(val msg: String): CourtyardLightEffect()
    /**
     * Toast
     */
    data class Toast(val msg: String): CourtyardLightEffect()

    /**
     * Declared as an object, so it carries no data. Whatever state gets restored must come from
     * the receiver, not from this effect.
     */
    object RestoreState: CourtyardLightEffect()
    /**
     * Open add schedule page
     */
    object NavOpenAddSchedule: CourtyardLightEffect()
    /**
     * Open edit schedule page
     */
    data class NavOpenEditSchedule(val index: Int, val schedule: CourtyardLightSchedule): CourtyardLightEffect()
    /**
     * Open detecting switch page
     */
    object NavOpenDetectingSwitch: CourtyardLightEffect()
    /**
     * Open all schedule list page
     */
    object NavOpenScheduleList: CourtyardLightEffect()

    /**
     * Open entry page
     */
    object NavOpenEntry: CourtyardLightEffect()
}

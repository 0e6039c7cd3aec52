package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

/** Which end of a work task's time range the time picker edits. */
enum class TimePickerTarget {
    FROM_TIME,
    TO_TIME
}

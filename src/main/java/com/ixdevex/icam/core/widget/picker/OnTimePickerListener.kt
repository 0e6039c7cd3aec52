package com.ixdevex.icam.core.widget.picker

/** What a [TimePicker] reports: wheel moves, submit and cancel. */
interface OnTimePickerListener {
    fun onHourChanged(hour: String) {}

    fun onMinuteChanged(minute: String) {}

    fun onSubmit(hour: String, minute: String)

    fun onCancel() {}
}

/*
 * Bottom dialog with two wheels of hour and minute strings, which default to zero-padded 00–23 and
 * 00–59. Callers set the lists, the initial selections and the listener before showing. Both
 * buttons dismiss first and then notify the listener, while wheel movements are reported to it as
 * they happen.
 */
package com.ixdevex.icam.core.widget.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdevex.icam.core.widget.databinding.LayoutTimePickerBinding
import com.ixdevex.icam.core.widget.dialog.AppBottomDialogFragment

class TimePicker : AppBottomDialogFragment<LayoutTimePickerBinding>() {

    var hours: List<String> = DEFAULT_HOURS

    /**
     * Must match an entry of hours exactly, for example "07" and not "7"; otherwise indexOf gives
     * -1.
     */
    var selectHour: String = "00"

    var minutes: List<String> = DEFAULT_MINUTES

    /**
     * Must match an entry of minutes exactly, for the same indexOf lookup as selectHour.
     */
    var selectMinute: String = "00"

    var onTimePickerListener: OnTimePickerListener? = null

    ///////////////////////////////////////////////////////////////////////////
    // Overrides - Life cycle
    ///////////////////////////////////////////////////////////////////////////

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupWheelViews()
        val binding = viewBinding
        binding.dialogWeekTimeCancel.setOnClickListener {
            dismiss()
            onTimePickerListener?.onCancel()
        }
        binding.dialogWeekTimeSubmit.setOnClickListener {
            dismiss()
            onTimePickerListener?.onSubmit(
                binding.dialogWeekTimeHour.selectedItem,
                binding.dialogWeekTimeMinute.selectedItem
            )
        }
    }

    override val bindingInflater: (LayoutInflater, ViewGroup, Boolean) -> LayoutTimePickerBinding
        get() = LayoutTimePickerBinding::inflate

    private fun setupWheelViews() {
        viewBinding.dialogWeekTimeHour.setOnItemSelectedListener { _, item ->
            onTimePickerListener?.onHourChanged(item)
        }
        viewBinding.dialogWeekTimeMinute.setOnItemSelectedListener { _, item ->
            onTimePickerListener?.onMinuteChanged(item)
        }
        // Selections are found by string equality, so custom lists must use the same formatting as
        // the initial values.
        val selectHourIndex = hours.indexOf(selectHour)
        val selectMinuteIndex = minutes.indexOf(selectMinute)
        viewBinding.dialogWeekTimeHour.setItems(hours, selectHourIndex)
        viewBinding.dialogWeekTimeMinute.setItems(minutes, selectMinuteIndex)
    }

    companion object {
        private fun formatTwoDigits(original: Int): String {
            // Zero-pads to two digits: 7 becomes "07", while 23 stays "23".
            return String.format("%02d", original)
        }

        /**
         * Built once with the companion object; List(24) yields "00" through "23", and List(60)
         * yields "00" through "59".
         */
        val DEFAULT_HOURS: List<String> = List(24) { formatTwoDigits(it) }

        val DEFAULT_MINUTES: List<String> = List(60) { formatTwoDigits(it) }
    }
}

/*
 * A bottom-anchored dialog with two WheelPickerViews for hour and minute. The wheels report
 * settled values into selectedHour and selectedMinute, and Submit passes those two numbers and an
 * "HH:mm" string to the listener before dismissing. Setters return the dialog so calls can be
 * chained before show().
 */
package com.tg.app.widget.timePicker

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.tg.app.R
import com.tg.app.databinding.DialogPickerHourMinuteBinding
import java.util.Locale

class HourMinutePickerDialog(context: Context) : Dialog(context, R.style.ActionSheetDialogStyle) {

    private val binding = DialogPickerHourMinuteBinding.inflate(LayoutInflater.from(context))

    /**
     * Each label is its index zero-padded to two digits, so index 7 holds "07"; this lets an hour
     * or minute double as its wheel index.
     */
    private val hourItems = (0..23).map { String.format(Locale.getDefault(), "%02d", it) }
    private val minuteItems = (0..59).map { String.format(Locale.getDefault(), "%02d", it) }

    /**
     * These defaults only last until init: setupWheels calls setInitialTime(18, 0), so an
     * untouched dialog reports 18:00, not 18:30.
     */
    private var selectedHour: Int = 18
    private var selectedMinute: Int = 30

    private var onTimeSelectedListener: ((Int, Int, String) -> Unit)? = null

    init {
        setContentView(binding.root)
        setupWindow()
        setupWheels()

        binding.dialogTvCancel.setOnClickListener { onCancelClick(it) }
        binding.dialogTvSubmit.setOnClickListener { onSubmitClick(it) }
    }

    fun setDialogTitle(text: CharSequence?): HourMinutePickerDialog {
        // Both null and an empty string fall back to the shared string resource.
        binding.dialogTvTitle.text = text?.takeIf { it.isNotEmpty() }
            ?: context.getString(com.appbase.custom.R.string.week_time_select)
        return this
    }

    fun setInitialTime(hour: Int, minute: Int): HourMinutePickerDialog {
        // Out-of-range input is clamped rather than rejected, so setInitialTime(25, -3) selects
        // 23:00.
        selectedHour = hour.coerceIn(0, 23)
        selectedMinute = minute.coerceIn(0, 59)
        // Because each label's index equals its value, the clamped number is passed straight
        // through as the wheel index.
        binding.wheelHour.setItems(hourItems, selectedHour)
        binding.wheelMinute.setItems(minuteItems, selectedMinute)
        return this
    }

    fun setOnTimeSelectedListener(listener: (hour: Int, minute: Int, formatted: String) -> Unit): HourMinutePickerDialog {
        onTimeSelectedListener = listener
        return this
    }

    private fun setupWindow() {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            // A transparent window background lets the layout's own shape show at the bottom edge.
            setBackgroundDrawable(ColorDrawable(0))
            attributes = (attributes ?: WindowManager.LayoutParams()).apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        setCanceledOnTouchOutside(true)
    }

    private fun setupWheels() {
        binding.wheelHour.setItems(hourItems)
        binding.wheelMinute.setItems(minuteItems)
        // The wheels call these only after a scroll settles on a row, or once with (0, "") if
        // given an empty list, so the fields hold the last settled value rather than one
        // mid-fling.
        binding.wheelHour.onValueChangedListener = { _, value -> onHourChanged(value) }
        binding.wheelMinute.onValueChangedListener = { _, value -> onMinuteChanged(value) }
        setInitialTime(18, 0)
    }

    private fun onHourChanged(value: String) {
        // A label that is not a number, such as the empty string sent for an empty wheel, becomes
        // 0; "07" becomes 7.
        selectedHour = value.toIntOrNull() ?: 0
    }

    private fun onMinuteChanged(value: String) {
        selectedMinute = value.toIntOrNull() ?: 0
    }

    private fun formatTime(hour: Int, minute: Int): String =
        String.format(Locale.getDefault(), "%02d:%02d", hour, minute)

    fun onCancelClick(view: View) = dismiss()

    /**
     * If the user taps Submit while a wheel is still moving, the value reported is the last one
     * the wheel settled on.
     */
    fun onSubmitClick(view: View) {
        val formatted = formatTime(selectedHour, selectedMinute)
        onTimeSelectedListener?.invoke(selectedHour, selectedMinute, formatted)
        dismiss()
    }
}

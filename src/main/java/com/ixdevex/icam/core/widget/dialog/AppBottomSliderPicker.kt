/*
 * Bottom-sheet picker for an integer between start and end. SeekBar counts from 0, so toProgress,
 * toMaxProgress and toValue shift by start: the bar's max is end - start and its progress is value
 * - start. The value label follows progress through the change listener. The start and end labels
 * use formatValue, which appends unit. The positive button converts the bar's progress back to a
 * value, passes it to onPositiveListener and dismisses.
 */
package com.ixdevex.icam.core.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.view.isVisible
import com.ixdevex.icam.core.widget.databinding.DialogAppSliderPickerBinding

class AppBottomSliderPicker(
    var title: String? = null,
    var message: String? = null,
    var start: Int = 0,
    var end: Int = 0,
    var value: Int = 0,
    var unit: String? = null,
    var positiveButtonTitle: String? = null,
    var onPositiveListener: OnPositiveListener = OnPositiveListener { }
) : AppBottomDialogFragment<DialogAppSliderPickerBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogAppSliderPickerBinding =
        DialogAppSliderPickerBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored by the system (rotation, process restore) through the no-argument constructor:
        // its values and listener are gone, so it closes instead of showing an empty picker.
        if (savedInstanceState != null) dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.title.apply {
            isVisible = !title.isNullOrBlank()
            text = title
        }
        viewBinding.message.apply {
            isVisible = !this@AppBottomSliderPicker.message.isNullOrBlank()
            text = message
        }
        viewBinding.slider.apply {
            // The listener updates the value label whenever max or progress changes. With end - start
            // equal to the default max of 100 and value equal to start neither changes, so the
            // label is also set once below.
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    viewBinding.pickValue.text = formatValue(toValue(progress))
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
            // Max is set before progress because the bar clamps progress to its current max. With
            // start 10, end 300 and value 250, max becomes 290 and progress 240. In the other
            // order, progress would be cut to the default max of 100.
            max = toMaxProgress(end)
            // A value outside the range is clamped by the bar. With start 10, end 50 and value 80,
            // progress becomes 40, and the label shows 50 plus unit.
            progress = toProgress(value)
            viewBinding.pickValue.text = formatValue(toValue(progress))
        }
        viewBinding.apply {
            startValue.text = formatValue(start)
            endValue.text = formatValue(end)
        }
        viewBinding.positive.apply {
            text = positiveButtonTitle
            setOnClickListener { onPositiveClick(this@AppBottomSliderPicker, it) }
        }
        viewBinding.negative.setOnClickListener { onNegativeClick(this, it) }
    }

    // Takes a value, not a progress: value 25 with start 10 gives 15.
    private fun toProgress(progress: Int): Int {
        return progress - start
    }

    // end 50 with start 10 gives a bar max of 40.
    private fun toMaxProgress(max: Int): Int {
        return max - start
    }

    // Inverse of toProgress: progress 15 with start 10 gives 25.
    private fun toValue(progress: Int): Int {
        return progress + start
    }

    companion object {

        private fun onPositiveClick(picker: AppBottomSliderPicker, view: View) {
            // Reads the bar directly, because value is never updated while the user drags.
            picker.onPositiveListener.onClick(picker.toValue(picker.viewBinding.slider.progress))
            picker.dismiss()
        }

        private fun onNegativeClick(picker: AppBottomSliderPicker, view: View) {
            picker.dismiss()
        }
    }

    fun interface OnPositiveListener {

        fun onClick(value: Int)
    }

    // Adds unit with no separator: 25 and "%" give "25%", and a null unit gives "25".
    fun formatValue(value: Int): String {
        return "$value${unit.orEmpty()}"
    }
}

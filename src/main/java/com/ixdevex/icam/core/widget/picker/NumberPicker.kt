/*
 * Bottom dialog showing a wheel of integers from min to max, with selected preselected. Callers
 * set the public properties before the view is created. onViewCreated then validates the range,
 * builds the string items, fills the title and wheel, and wires the buttons. Wheel movement
 * reaches onSelectedChangedCallback and the confirm button reaches onAffirmCallback, both as Ints
 * parsed back from the item strings.
 */
package com.ixdevex.icam.core.widget.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.ixdevex.icam.core.widget.databinding.LayoutNumberPickerBinding
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment

class NumberPicker : BottomVBCompatDialogFragment<LayoutNumberPickerBinding>() {

    /**
     * Inclusive bound. When the view is created, min, max and selected must satisfy min <=
     * selected <= max, or checkRange throws.
     */
    var min: Int = 0

    var max: Int = 0

    var selected: Int = 0

    var isLoop: Boolean = false

    var title = ""

    var onAffirmCallback: ((select: Int) -> Unit)? = null

    var onSelectedChangedCallback: ((select: Int) -> Unit)? = null

    ///////////////////////////////////////////////////////////////////////////
    // Inits
    ///////////////////////////////////////////////////////////////////////////

    private var items: List<String> = arrayListOf()

    /**
     * Position of selected within items; it stays -1 until initData runs.
     */
    private var selectedIndex: Int = -1

    private fun initData() {
        // Example: min 3 and max 6 give items "3", "4", "5", "6", and selected 5 gives
        // selectedIndex 2. If min > max, no value of selected passes checkRange, so this never
        // runs with an empty range.
        items = arrayListOf<String>().apply {
            for (i in min..max) {
                add(i.toString())
            }
        }
        selectedIndex = items.indexOf(selected.toString())
    }

    ///////////////////////////////////////////////////////////////////////////
    // Overrides - Life cycle
    ///////////////////////////////////////////////////////////////////////////

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before initData, so an out-of-range selected fails here rather than leaving
        // selectedIndex at -1.
        checkRange(selected, min, max)
        initData()
        updateTitle()
        setupWheelView()
        bindListeners()
    }

    /***
     * Throws if selected is not between min and max.
     */
    private fun checkRange(selected: Int, min: Int, max: Int) {
        if (min > selected || selected > max) {
            throw RuntimeException("selected is not between min and max.")
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Setup
    ///////////////////////////////////////////////////////////////////////////

    private fun setupWheelView() {
        viewBinding.numberOptions.run {
            setIsLoop(this@NumberPicker.isLoop)
            setItems(items, selectedIndex)
            // Items are decimal strings built from Ints, so converting them back with toInt
            // recovers the original numbers.
            setOnItemSelectedListener { _, item ->
                onSelectedChangedCallback?.invoke(item.toInt())
            }
        }
    }

    private fun updateTitle() {
        viewBinding.title.run {
            // A blank title hides the view entirely instead of showing an empty line.
            isVisible = title.isNotBlank()
            text = title
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Other
    ///////////////////////////////////////////////////////////////////////////

    private fun bindListeners() {
        val binding = viewBinding
        binding.cancel.setOnClickListener {
            dismiss()
        }
        binding.confirm.setOnClickListener {
            // Confirm reports the wheel's current item without dismissing; closing the dialog is
            // left to the callback.
            onAffirmCallback?.invoke(binding.numberOptions.selectedItem.toInt())
        }
    }

    override val bindingInflater: (LayoutInflater, ViewGroup, Boolean) -> LayoutNumberPickerBinding =
        LayoutNumberPickerBinding::inflate

}

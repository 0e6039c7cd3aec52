/*
 * Bottom-sheet picker that lists radioList in a RecyclerView and keeps one chosen index in
 * checkedPosition. The adapter is given the picker itself, and item clicks move checkedPosition
 * and redraw the old and new rows. The positive button passes the current checkedPosition to
 * onPositiveListener and dismisses; the negative button only dismisses. All state lives in
 * constructor properties, and onViewCreated reads them to fill the views.
 */
package com.ixdevex.icam.core.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixdevex.icam.core.widget.databinding.DialogAppRadioPickerBinding

class AppBottomRadioPicker(
    var title: String? = null,
    var radioList: List<RadioBean> = emptyList(),
    var positiveButtonTitle: String? = null,
    var checkedPosition: Int = -1,
    var onPositiveListener: OnPositiveListener = OnPositiveListener { }
) : AppBottomDialogFragment<DialogAppRadioPickerBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogAppRadioPickerBinding =
        DialogAppRadioPickerBinding::inflate

    // Lazy, so the adapter and its item click listener are created once per picker, on first use
    // in onViewCreated.
    private val mAdapter: AppBottomRadioPickerAdapter by lazy { createAdapter(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.title.apply {
            isVisible = !title.isNullOrBlank()
            text = title
        }
        viewBinding.radioRv.apply {
            adapter = mAdapter
            setHasFixedSize(true)
        }
        // The list is submitted from radioList as it is when the view is created; assigning the
        // property afterwards does not resubmit it.
        mAdapter.submitList(radioList)
        viewBinding.positive.apply {
            text = positiveButtonTitle
            setOnClickListener { onPositiveClick(this@AppBottomRadioPicker, it) }
        }

        viewBinding.negative.setOnClickListener { onNegativeClick(this, it) }
    }

    companion object {

        private fun createAdapter(picker: AppBottomRadioPicker): AppBottomRadioPickerAdapter {
            return AppBottomRadioPickerAdapter(picker).apply {
                setOnItemClickListener { adapter, view, position ->
                    onItemSelected(picker, this, adapter, view, position)
                }
            }
        }

        private fun onItemSelected(
            picker: AppBottomRadioPicker,
            radioAdapter: AppBottomRadioPickerAdapter,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // Both rows are redrawn so the old choice can show unchecked and the new one checked.
            // For example, moving from 2 to 5 refreshes rows 2 and 5.
            val originPosition = picker.checkedPosition
            picker.checkedPosition = position
            radioAdapter.notifyItemChanged(originPosition)
            radioAdapter.notifyItemChanged(picker.checkedPosition)
        }

        private fun onPositiveClick(picker: AppBottomRadioPicker, view: View?) {
            // If no row was tapped, this passes the constructor value, which defaults to -1.
            picker.onPositiveListener.onClick(picker.checkedPosition)
            picker.dismiss()
        }

        private fun onNegativeClick(picker: AppBottomRadioPicker, view: View) {
            picker.dismiss()
        }
    }

    fun interface OnPositiveListener {

        fun onClick(position: Int)
    }
}

/*
 * Shows a bottom dialog that lists video record type options, each row with a title, a description
 * and a selected state, and reports the tapped row's position to the caller. The options and the
 * callback come in through the constructor. onViewCreated attaches the lazily built adapter to the
 * list and then submits the options. The dialog does not close itself when an option is tapped;
 * only the cancel button dismisses it.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.widget.dialog.ViewBindingBottomDialogFragment
import com.ixdevex.icam.feat.devicerecording.R
import com.ixdevex.icam.feat.devicerecording.databinding.DialogVideoRecordTypeBinding

class VideoRecordTypeDialog(
    private val options: List<VideoRecordTypeItem> = emptyList(),
    private val listener: ((Int) -> Unit)? = null
) : ViewBindingBottomDialogFragment<DialogVideoRecordTypeBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (no-argument constructor): no listener and no options, so it closes.
        if (listener == null) dismiss()
    }

    /**
     * Built on first access in onViewCreated, so the fragment instance keeps one adapter and its
     * click listener.
     */
    private val optionsAdapter by lazy { createOptionsAdapter() }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogVideoRecordTypeBinding
        get() = DialogVideoRecordTypeBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.options.apply {
            adapter = optionsAdapter
            setHasFixedSize(true)
        }

        viewBinding.cancel.setOnClickListener { onCancelClick(it) }

        // The list is submitted unchanged, so adapter positions match indexes in options; with the
        // default empty list no rows appear.
        optionsAdapter.submitList(options)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun createOptionsAdapter() =
        object : BaseQuickAdapter<VideoRecordTypeItem, QuickViewHolder>() {
            override fun onCreateViewHolder(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): QuickViewHolder {
                return QuickViewHolder(R.layout.item_video_record_type, parent)
            }

            override fun onBindViewHolder(
                holder: QuickViewHolder,
                position: Int,
                item: VideoRecordTypeItem?
            ) {
                // The adapter's item type is nullable; for a null item the row is left as it is.
                if (item == null) return
                holder.setText(R.id.title, item.title)
                    .setText(R.id.description, item.description)
                // Sets the row's selected state from the item, so the current option can be shown
                // differently from the rest.
                holder.itemView.isSelected = item.isSelected
            }
        }.apply {
            setOnItemClickListener { adapter, view, position ->
                onOptionItemClick(adapter, view, position)
            }
        }

    private fun onOptionItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Hands over the adapter position, e.g. a tap on the second row sends 1; with no listener
        // the tap does nothing.
        listener?.invoke(position)
    }
}

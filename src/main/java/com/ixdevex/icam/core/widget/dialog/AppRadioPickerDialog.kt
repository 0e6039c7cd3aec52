/*
 * Shows a single-choice picker in a plain dialog: an optional title and message, a RecyclerView of
 * options, and confirm and cancel buttons. Callers set the public properties before showing, and
 * onStart copies them into the views each time the dialog starts. checkedPosition is shared state:
 * the item click listener writes it, the adapter reads it when binding rows, and the confirm
 * button hands it to the listener before dismissing.
 */
package com.ixdevex.icam.core.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.widget.databinding.LayoutRadioDialogBinding

class AppRadioPickerDialog @JvmOverloads constructor(
    context: Context,
    @StyleRes themeResId: Int = 0
) : AppDialog(context, themeResId) {

    var onAppRadioPickerDialogListener: OnAppRadioPickerDialogListener? = null

    var message: String? = null

    var title: String? = null

    /**
     * Lazy, so the layout is first inflated inside onCreate, where setContentView needs it.
     */
    private val binding: LayoutRadioDialogBinding by lazy { inflateBinding() }

    /**
     * Set the text for confirm button
     */
    var confirmText: String? = getResStr(R.string.saved)

    /**
     * Set checked position
     */
    var checkedPosition = -1

    var options: List<RadioOptions> = emptyList()

    /**
     * Set gravity of title
     */
    var titleGravity = Gravity.START

    /**
     * Set gravity of content
     */
    var messageGravity = Gravity.START

    /**
     * Lazy, so one adapter and one click listener serve every show of this dialog.
     */
    private val adapter: RadioPickerAdapter by lazy { createAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.optionsRv.adapter = adapter

        binding.affirm.setOnClickListener {
            // The listener runs before dismiss; the cancel button only dismisses and never calls
            // the listener.
            onAppRadioPickerDialogListener?.onConfirm(checkedPosition)
            dismiss()
        }

        binding.cancel.setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()

        binding.title.gravity = titleGravity
        binding.message.gravity = messageGravity

        // A null or blank title hides the view; the same rule applies to the message below.
        binding.title.isVisible = !title.isNullOrBlank()
        binding.title.text = title

        binding.message.isVisible = !message.isNullOrBlank()
        binding.message.text = message

        binding.affirm.text = confirmText

        // Replaces the whole list on each start, so a changed options list shows up the next time
        // the dialog starts.
        adapter.submitList(options)
    }

    private fun createAdapter() = RadioPickerAdapter().apply {
        setOnItemClickListener { _, _, position ->
            if (position == checkedPosition) return@setOnItemClickListener
            // Example: with row 2 checked, tapping row 4 sets checkedPosition to 4 and rebinds
            // rows 4 and 2, so only row 4 shows as selected; starting from -1, only the tapped row
            // is rebound.
            val before = checkedPosition
            checkedPosition = position
            notifyItemChanged(position)
            if (before >= 0) { //调整了选择的position
                notifyItemChanged(before)
            }
        }
    }

    private fun inflateBinding() = LayoutRadioDialogBinding.inflate(layoutInflater)

    interface OnAppRadioPickerDialogListener {
        fun onConfirm(position: Int)
    }

    /** The options, each with its description, checked when it is the dialog's checkedPosition. */
    inner class RadioPickerAdapter : BaseQuickAdapter<RadioOptions, QuickViewHolder>() {
        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
            QuickViewHolder(R.layout.item_radio_options, parent)

        override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: RadioOptions?) {
            // A null item sets null text on both views.
            holder.setText(R.id.radioTitleTv, item?.title)
            holder.setText(R.id.radioDescriptionTv, item?.description)
            holder.setGone(R.id.radioDescriptionTv, item?.description.isNullOrBlank())
            // As an inner class, the adapter reads the dialog's checkedPosition directly each time
            // a row is bound.
            holder.getView<View>(R.id.radioCheckIv).isSelected = position == checkedPosition
        }
    }
}

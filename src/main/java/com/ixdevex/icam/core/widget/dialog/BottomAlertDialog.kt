/*
 * Shows a bottom-sheet alert with an optional title, message, positive and negative buttons, and a
 * "not prompt" toggle. Callers fill a Builder through its chained setters, since its setters are
 * private, and build passes that Builder to the private constructor. The values are copied into
 * the dialog's fields in onViewCreated, and each part is made visible only when its data is
 * present. The code only ever turns views visible, so anything left unset keeps the visibility the
 * layout gives it.
 */
package com.ixdevex.icam.core.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.appbase.custom.R
import com.ixdevex.icam.core.widget.databinding.DialogAlertBottomBinding

/**
 * The constructor is private, so instances normally come from Builder.build; the public no-arg
 * constructor exists for the system to recreate the fragment.
 */
class BottomAlertDialog private constructor(val builder: Builder) :
    AppBottomDialogFragment<DialogAlertBottomBinding>() {

    /**
     * Starts from an empty Builder, so a dialog made this way shows none of the optional parts,
     * and its title gravity stays LEFT.
     */
    constructor() : this(Builder())

    private var title: String? = null
    private var message: String? = null
    private var positiveButtonText: String? = null
    private var negativeButtonText: String? = null
    private var positiveButtonListener: OnDialogClickListener? = null
    private var negativeButtonListener: OnDialogClickListener? = null
    private var showAgainChecked: Boolean? = null
    private var showAgainListener: OnCheckedListener? = null

    private var titleGravity = Gravity.LEFT


    /**
     * Supplies a non-null inflater, so viewBinding is filled once the view is created.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogAlertBottomBinding =
        { layoutInflater, vg, attach -> DialogAlertBottomBinding.inflate(layoutInflater, vg, attach) }

    class Builder {
        var title: String? = null
            private set
        var message: String? = null
            private set
        var positiveButtonText: String? = null
            private set
        var negativeButtonText: String? = null
            private set
        var positiveButtonDialogClickListener: OnDialogClickListener? = null
            private set
        var negativeButtonDialogClickListener: OnDialogClickListener? = null
            private set
        var showAgainButtonChecked: Boolean? = null
            private set
        var showAgainButtonCheckedListener: OnCheckedListener? = null
            private set
        var titleGravity = Gravity.LEFT
            private set

        fun setTitle(title: String) = apply { this.title = title }
        fun setMessage(message: String) = apply { this.message = message }
        fun setPositiveButton(text: String, listener: OnDialogClickListener) = apply {
            this.positiveButtonText = text
            this.positiveButtonDialogClickListener = listener
        }

        fun setNegativeButton(text: String, listener: OnDialogClickListener) = apply {
            this.negativeButtonText = text
            this.negativeButtonDialogClickListener = listener
        }

        /**
         * Both the checked state and the listener are needed together, since the toggle is shown
         * only when both are non-null.
         */
        fun setNotPromptButton(checked: Boolean, listener: OnCheckedListener) = apply {
            this.showAgainButtonChecked = checked
            this.showAgainButtonCheckedListener = listener
        }

        fun setTitleGravity(gravity: Int) = apply { titleGravity = gravity }

        /**
         * The dialog keeps a reference to this Builder and reads it in onViewCreated, so setter
         * calls made after build but before the view is created still take effect.
         */
        fun build(): BottomAlertDialog {
            return BottomAlertDialog(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copied each time the view is created, so a recreated view shows the Builder's values
        // again.
        title = builder.title
        message = builder.message
        titleGravity = builder.titleGravity
        positiveButtonText = builder.positiveButtonText
        positiveButtonListener = builder.positiveButtonDialogClickListener
        negativeButtonText = builder.negativeButtonText
        negativeButtonListener = builder.negativeButtonDialogClickListener
        showAgainChecked = builder.showAgainButtonChecked
        showAgainListener = builder.showAgainButtonCheckedListener

        // Any non-null title is shown, an empty one included.
        title?.also {
            viewBinding.title.isVisible = true
            viewBinding.title.text = title
        }
        // The gravity is applied even when no title is set.
        viewBinding.title.gravity = titleGravity

        message?.also {
            viewBinding.message.isVisible = true
            viewBinding.message.text = message
        }

        // The button is shown only when its text is non-blank and its listener is set. The
        // listener receives this dialog, and the click does not dismiss it, so dismissing is left
        // to the listener.
        positiveButtonText?.takeIf { it.isNotBlank() }?.also {
            if (positiveButtonListener != null) {
                viewBinding.positiveButton.isVisible = true
                viewBinding.positiveButton.text = positiveButtonText
                viewBinding.positiveButton.setOnClickListener {
                    positiveButtonListener?.onClick(this)
                }
            }
        }

        negativeButtonText?.takeIf { it.isNotBlank() }?.also {
            if (negativeButtonListener != null) {
                viewBinding.negativeButton.isVisible = true
                viewBinding.negativeButton.text = negativeButtonText
                viewBinding.negativeButton.setOnClickListener {
                    negativeButtonListener?.onClick(this)
                }
            }
        }

        // The state is kept in the dialog. Example: it starts true, a tap flips it to false,
        // switches the icon to the "no" drawable and calls onCheckChanged(false).
        if (showAgainChecked != null && showAgainListener != null) {
            viewBinding.notPrompt.isVisible = true
            updateNotPromptIcon(showAgainChecked!!)
            viewBinding.notPrompt.setOnClickListener {
                // The non-null assertions hold because this block runs only when the value was
                // non-null, and it is only flipped after that.
                showAgainChecked = !showAgainChecked!!
                updateNotPromptIcon(showAgainChecked!!)
                showAgainListener?.onCheckChanged(showAgainChecked!!)
            }
        }
    }

    private fun updateNotPromptIcon(isChecked: Boolean) {
        // The drawable goes at the start edge (left in left-to-right layouts), and the other three
        // edges are cleared with 0.
        viewBinding.notPrompt.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (isChecked) {
                R.drawable.ic_brirolin_global_icon_radio_btn_yes
            } else {
                R.drawable.ic_brirolin_global_icon_radio_btn_no
            }, 0, 0, 0
        )
    }

}

/*
 * Shows an alert on top of AppDialog. Callers fill the text, gravity and listener fields, and
 * every onStart copies them into the layout, so changes made before each show are applied.
 * onCreate sets the content view once and sends the two button clicks through companion functions
 * to the matching listener, passing the dialog itself.
 */
package com.ixdevex.icam.core.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.annotation.StyleRes
import androidx.core.view.isVisible
import com.ixdevex.icam.core.widget.databinding.DialogAppAlertBinding

open class AppAlertDialog @JvmOverloads constructor(
    context: Context,
    @StyleRes themeResId: Int = 0
) : AppDialog(context, themeResId) {

    var title: String? = ""

    var titleGravity: Int = Gravity.START

    var message: String? = ""

    var messageGravity: Int = Gravity.START

    var positiveButtonText: String? = ""

    var positionListener: AppAlertDialogListener? = null

    var negativeButtonText: String? = ""

    var negativeListener: AppAlertDialogListener? = null

    /**
     * Built lazily with the dialog's layoutInflater. onCreate reads it before onStart, so each
     * later start reuses the same views.
     */
    private val binding: DialogAppAlertBinding by lazy { inflateBinding(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.positiveButton.setOnClickListener { onPositiveClick(this, it) }
        binding.negativeButton.setOnClickListener { onNegativeClick(this, it) }
    }

    override fun onStart() {
        super.onStart()
        binding.title.text = title
        // Null or blank text hides the title; for example, a title of " " leaves the view hidden.
        binding.title.isVisible = !title.isNullOrBlank()
        binding.title.gravity = titleGravity
        binding.message.text = message
        binding.message.isVisible = !message.isNullOrBlank()
        binding.message.gravity = messageGravity
        binding.positiveButton.text = positiveButtonText
        // A button shows only when it has non-blank text and a listener. With text "OK" but no
        // positionListener, the positive button stays hidden.
        binding.positiveButton.isVisible = !positiveButtonText.isNullOrBlank() && positionListener != null
        binding.negativeButton.text = negativeButtonText
        binding.negativeButton.isVisible = !negativeButtonText.isNullOrBlank() && negativeListener != null
    }

    companion object {

        private fun inflateBinding(dialog: AppAlertDialog): DialogAppAlertBinding {
            return DialogAppAlertBinding.inflate(dialog.layoutInflater)
        }

        /**
         * The click does not dismiss the dialog; a listener that wants it closed has to do that
         * itself.
         */
        private fun onPositiveClick(dialog: AppAlertDialog, view: View) {
            dialog.positionListener?.onButtonClick(dialog)
        }

        private fun onNegativeClick(dialog: AppAlertDialog, view: View) {
            dialog.negativeListener?.onButtonClick(dialog)
        }
    }
}

/*
 * Shows the agreement dialog from the dialog_agree layout and gives each of its two buttons one
 * callback. Confirm dismisses the dialog and then calls onAgree; cancel dismisses it and then
 * calls onDisagree. An optional spannable title is stored by setTextTitleSpannable and applied
 * only when onCreate runs, so it must be set before the dialog is first shown. The listener comes
 * from the constructor but stays a public var that can be replaced later; while it is null, a
 * click only dismisses the dialog.
 */
package com.tg.login.view

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import com.ixdevex.icam.core.widget.dialog.AppDialog
import com.tg.login.R

/**
 * 用户协议弹框
 */
class AgreeDialog(context: Context, @StyleRes themeResId: Int = 0, agreeListener: OnAgreeListener?) : AppDialog(context, themeResId) {
    private lateinit var textTitle: AppCompatTextView
    private lateinit var btnCancel: AppCompatTextView
    private lateinit var btnConfirm: AppCompatTextView
    /**
     * Held until onCreate copies it into textTitle; while it is null, onCreate sets no title text
     * at all.
     */
    private var titleSpannable: Spannable? = null
    var listener: OnAgreeListener? = null

    init {
        this.listener = agreeListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agree)
        textTitle = findViewById(R.id.textTitle)
        btnCancel = findViewById(R.id.btnCancel)
        btnConfirm = findViewById(R.id.btnConfirm)

        btnCancel.setOnClickListener { v: View? ->
            onCancelClick(
                this,
                v
            )
        }

        btnConfirm.setOnClickListener { v: View? ->
            onConfirmClick(
                this,
                v
            )
        }

        val spannable: Spannable? = titleSpannable
        if (spannable != null) {
            textTitle.text = spannable
            // LinkMovementMethod lets ClickableSpans in the title react to taps; without it, link
            // spans would be drawn but would not respond.
            textTitle.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun setTextTitleSpannable(spannable: Spannable) {
        titleSpannable = spannable
    }

    /**
     * listener for click
     */
    interface OnAgreeListener {
        /**
         * agree
         */
        fun onAgree()

        /**
         * disagree
         */
        fun onDisagree()
    }

    companion object {

        /**
         * Dismisses before calling back, so the listener runs while the dialog is already closing.
         */
        private fun onConfirmClick(dialog: AgreeDialog, view: View?) {
            dialog.dismiss()
            if (dialog.listener != null) {
                dialog.listener!!.onAgree()
            }
        }

        /**
         * Mirrors onConfirmClick but reports onDisagree, again only after dismiss.
         */
        private fun onCancelClick(dialog: AgreeDialog, view: View?) {
            dialog.dismiss()
            if (dialog.listener != null) {
                dialog.listener!!.onDisagree()
            }
        }
    }
}

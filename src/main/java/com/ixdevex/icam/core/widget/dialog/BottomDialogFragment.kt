package com.ixdevex.icam.core.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet whose view [createView] builds. With [enableBackPress] false the back key does
 * not close it.
 */
abstract class BottomDialogFragment(
    private val enableBackPress: Boolean = true,
) : BottomSheetDialogFragment() {

    /** Told when the dialog goes away, by the user or by dismiss. */
    var onDisappear: (() -> Unit)? = null

    abstract fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            if (!enableBackPress) {
                setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = createView(inflater, container, savedInstanceState)

    /** Closes the sheet if it is showing; callers dismiss it whether it shows or not. */
    override fun dismiss() {
        if (isAdded) {
            super.dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDisappear?.invoke()
    }

    @JvmOverloads
    open fun show(activity: FragmentActivity, tag: String? = null) {
        if (isAdded || activity.isFinishing || activity.isDestroyed) return
        show(activity.supportFragmentManager, tag)
    }
}

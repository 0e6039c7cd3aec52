/*
 * Builds a dialog fragment whose content comes from a ViewBinding made by the subclass's
 * bindingInflater, and configures the window in three steps: style in onCreate, cancel rules,
 * background, dim and gravity in onCreateView, and size in onStart. The binding is kept in
 * _binding and read through viewBinding. onDismiss runs the onDisappear callback, and dismiss is
 * skipped unless isShowing is true.
 */
package com.ixdevex.icam.core.widget.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

/**
 * Base class for creating fragment-level dialog
 *
 * Create a dialog need to inherit this base and override [bindingInflater]
 */
abstract class AppDialogFragment<VB : ViewBinding>(
    private val theme: Int = 0,
    protected val width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    protected val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    protected val gravity: Int = Gravity.CENTER,
    private val canceled: Boolean = true,
    private val canceledOnTouchOutside: Boolean = true,
    protected val openMask: Boolean = true
) : AppCompatDialogFragment() {

    private var _binding: VB? = null

    /**
     * Throws NullPointerException if read before onCreateView has run, or at any time when
     * bindingInflater is null.
     */
    val viewBinding: VB get() = _binding!!

    /**
     * Called in onCreateView with attachToRoot false; when it is null, onCreateView returns null
     * and the dialog gets no content view.
     */
    open val bindingInflater: ((LayoutInflater, ViewGroup?, Boolean) -> VB)? = null

    /**
     * Runs from onDismiss, after the framework's own dismiss handling.
     */
    var onDisappear: (() -> Unit)? = null

    /**
     * If this dialog is showing
     */
    val isShowing: Boolean get() = dialog?.isShowing == true && !isRemoving

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if called before the dialog is created, which is why it is
        // done here rather than in onCreateView; a theme of 0 lets DialogFragment pick its default
        // theme for the style.
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog is null when the fragment is used as an embedded fragment, so these settings
        // are skipped in that case.
        dialog?.apply {
            setCancelable(canceled)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
        dialog?.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE) //Without the title
            setBackgroundDrawable(ColorDrawable(0)) //No background
            if (!openMask) clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) //Clean the shadow
            attributes.gravity = gravity
        }
        _binding = bindingInflater?.invoke(inflater, container, false)
        return _binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDisappear?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Applied on every start; width and height default to WRAP_CONTENT.
        dialog?.window?.setLayout(width, height)
    }

    /**
     * Show this dialog
     */
    open fun show(activity: FragmentActivity, tag: String? = null) = show(activity.supportFragmentManager, tag)

    /**
     * Uses the child fragment manager, so the dialog belongs to the host fragment rather than its
     * activity.
     */
    open fun show(fragment: Fragment, tag: String? = null) = show(fragment.childFragmentManager, tag)

    override fun dismiss() {
        // A dismiss that arrives before the dialog window is showing, or while the fragment is
        // being removed, does nothing.
        if (!isShowing) return
        super.dismiss()
    }
}

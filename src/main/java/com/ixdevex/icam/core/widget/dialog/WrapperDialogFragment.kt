/*
 * Base dialog fragment whose window options are fixed by constructor arguments. onCreateView
 * applies the cancel rules, title removal, transparent background, dimming, gravity and
 * animations, then hands content creation to createView. onStart sizes the window. Both show
 * overloads do nothing when the fragment is already added or its host is going away. onDisappear
 * runs after every dismissal.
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

@Deprecated("Use CompatDialogFragment")
abstract class WrapperDialogFragment(
    private val tag: String? = null,
    private val width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    private val gravity: Int = Gravity.CENTER,
    private val animations: Int = 0,
    private val cancelable: Boolean = true,
    private val canceledOnTouchOutside: Boolean = true,
    private val openMask: Boolean = true
) : AppCompatDialogFragment() {

    /**
     * Called from onDismiss after the superclass has handled the dismissal; when null, nothing
     * extra runs.
     */
    var onDisappear: (() -> Unit)? = null

    override fun dismiss() {
        // A dismiss issued before show, or after the fragment has been removed, is ignored instead
        // of reaching super.dismiss.
        if (!isAdded) {
            return
        }
        super.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists when onCreateView runs, so its window can be configured here.
        // requestFeature must run before the window's content is set.
        dialog?.run {
            setCancelable(cancelable)
            setCanceledOnTouchOutside(canceledOnTouchOutside)

        }

        dialog?.window?.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(0x00000000));
            // With openMask false, the dim layer behind the dialog is removed; otherwise the
            // window's default dimming stays.
            if (!openMask) {
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            attributes.gravity = gravity
            attributes.windowAnimations = animations
        }

        return createView(inflater, container, savedInstanceState)
    }

    abstract fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDisappear?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Applied on every start. Width and height take WRAP_CONTENT, MATCH_PARENT or pixel sizes.
        dialog?.window?.setLayout(width, height)
    }

    fun show(activity: FragmentActivity) {
        // Returning early while added keeps repeated calls from adding a second copy of this
        // instance.
        if (isAdded) {
            return
        }
        if (!activity.isActivityAvailable()) {
            return
        }
        show(activity.supportFragmentManager, tag)
    }

    private fun FragmentActivity.isActivityAvailable(): Boolean {
        return !isDestroyed && !isFinishing
    }

    private fun Fragment.isFragmentAvailable(): Boolean {
        return !isHidden && !isRemoving
    }

    /**
     * Works like the activity overload, but uses the child manager so the dialog follows that
     * fragment. It is skipped while the host fragment is hidden or being removed.
     */
    fun show(fragment: Fragment) {
        if (isAdded) {
            return
        }
        if (!fragment.isFragmentAvailable()) {
            return
        }
        show(fragment.childFragmentManager, tag)
    }
}

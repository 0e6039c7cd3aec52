/*
 * A base dialog fragment whose window look and behaviour come from constructor arguments. The
 * no-title style is set in onCreate. Cancel rules and window attributes are set in onCreateView,
 * before the subclass's createView builds the content. The size is set in onStart. onDisappear
 * runs after every dismissal, and the show overloads do nothing when the fragment is already
 * added.
 */
package com.ixdevex.icam.core.widget.dialog

import android.content.DialogInterface
import android.graphics.Color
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

@Deprecated(message = "Use CompatDialogFragment")
abstract class CompatDialogFragment(
    private val tag: String? = null,
    private val theme: Int = 0,
    private val width: Int = WindowManager.LayoutParams.WRAP_CONTENT,
    private val height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
    private val gravity: Int = Gravity.CENTER,
    private val animations: Int = 0,
    private val canceled: Boolean = true,
    private val canceledOnTouchOutside: Boolean = true,
    private val openMask: Boolean = true
) : AppCompatDialogFragment() {

    abstract fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View

    /**
     * Both dismissing and cancelling end in onDismiss, so this callback runs in either case.
     */
    var onDisappear: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A theme of 0 lets DialogFragment pick its default dialog theme.
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The dialog already exists at this point, so these settings reach it before its content
        // is set.
        dialog?.apply {
            setCancelable(canceled)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
        dialog?.window?.apply {
            // A window feature must be requested before content is set, which is still true here.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // When openMask is false the dim layer behind the dialog is removed.
            if (!openMask) clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes.gravity = gravity
            attributes.windowAnimations = animations
        }
        return createView(inflater, container, savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDisappear?.invoke()
    }

    // 更改显示位置
    fun changeGravity(gravity: Int) {
        dialog?.window?.apply {
            // Once the view is created it is the window's content, and a feature requested then
            // throws; onCreateView has requested it already.
            if (view == null) requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (!openMask) clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // setGravity applies it to a window already shown as well.
            setGravity(gravity)
            attributes.windowAnimations = animations
        }
    }

    override fun onStart() {
        super.onStart()
        // Applied on every start, after the dialog has its content, so the constructor width and
        // height take effect over the layout's own size.
        dialog?.window?.setLayout(width, height)
    }

    open fun show(activity: FragmentActivity) {
        // Adding a fragment that is already added makes FragmentManager throw, so repeated calls
        // are ignored.
        if (isAdded) return
        show(activity.supportFragmentManager, tag)
    }

    open fun show(fragment: Fragment) {
        if (isAdded) return
        show(fragment.childFragmentManager, tag)
    }

    fun tryDismiss() {
        if (!isShowing()) return
        dismiss()
    }

    // 判断是否显示状态
    fun isShowing(): Boolean {
        // isRemoving leaves out a dialog that is already being dismissed.
        return dialog?.let { it.isShowing && !isRemoving } ?: false
    }
}

package com.ixdevex.icam.core.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A dialog fragment that shows a view binding: a bottom sheet at the default bottom gravity, a
 * plain dialog at any other gravity. [fullWidth] and [isFullScreen] stretch its window to the
 * screen's width and height; [isSkipCollapsed] opens a bottom sheet expanded, with no collapsed
 * step when it is dragged down.
 */
@Suppress("UNCHECKED_CAST")
abstract class BottomVBCompatDialogFragment<VB : ViewBinding>(
    private val fullWidth: Boolean = true,
    private val isSkipCollapsed: Boolean = false,
    private val isFullScreen: Boolean = false,
    private val gravity: Int = Gravity.BOTTOM,
) : BottomSheetDialogFragment() {

    constructor(skipCollapsed: Boolean) : this(isSkipCollapsed = skipCollapsed)

    abstract val bindingInflater: (LayoutInflater, ViewGroup, Boolean) -> VB

    private var binding: VB? = null

    val viewBinding: VB get() = binding as VB

    val isShowing: Boolean get() = dialog?.isShowing == true && !isRemoving

    /** Runs after every dismissal, whatever closed the dialog. */
    var onDisappear: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (gravity == Gravity.BOTTOM) {
            return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
                behavior.skipCollapsed = isSkipCollapsed
                if (isSkipCollapsed) behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return AppCompatDialog(requireContext(), theme).apply {
            supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // A dialog's view has no container yet; a frame stands in so the root keeps its layout
        // params.
        binding = bindingInflater(inflater, container ?: FrameLayout(inflater.context), false)
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            if (gravity != Gravity.BOTTOM) {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                attributes = attributes.also { it.gravity = gravity }
            }
            setLayout(
                if (fullWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                if (isFullScreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @JvmOverloads
    open fun show(activity: FragmentActivity, tag: String? = null) {
        if (isAdded || activity.isFinishing || activity.isDestroyed) return
        show(activity.supportFragmentManager, tag)
    }

    @JvmOverloads
    open fun show(fragment: Fragment, tag: String? = null) {
        if (isAdded) return
        show(fragment.childFragmentManager, tag)
    }

    /** Closes the dialog; one that is not shown (never, or no longer) is left alone. */
    override fun dismiss() {
        if (isAdded) super.dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDisappear?.invoke()
    }

    fun tryDismiss() {
        if (!isShowing) return
        dismiss()
    }
}

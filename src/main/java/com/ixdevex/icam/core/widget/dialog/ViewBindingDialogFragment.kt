/*
 * Builds the dialog content from a ViewBinding made by the subclass's bindingInflater, and passes
 * the window settings on to WrapperDialogFragment unchanged. The binding exists only from
 * createView until onDestroyView, so viewBinding and viewBindingRoot must be read only while the
 * view exists.
 */
package com.ixdevex.icam.core.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewbinding.ViewBinding

@Deprecated(message = "Use VBCompatDialogFragment")
abstract class ViewBindingDialogFragment<VB : ViewBinding>(
    tag: String? = null,
    width: Int = WindowManager.LayoutParams.WRAP_CONTENT,
    height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
    gravity: Int = Gravity.CENTER,
    animations: Int = 0,
    canceled: Boolean = true,
    canceledOnTouchOutside: Boolean = true,
    openMask: Boolean = true
) : WrapperDialogFragment(
    tag,
    width,
    height,
    gravity,
    animations,
    canceled,
    canceledOnTouchOutside,
    openMask,
) {
    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB
    private var binding: VB? = null

    val viewBinding: VB get() = binding as VB
    val viewBindingRoot: View get() = viewBinding.root

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment attaches the returned root view itself.
        binding = bindingInflater.invoke(inflater, container, false)
        return viewBindingRoot
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view tree.
        binding = null
    }
}

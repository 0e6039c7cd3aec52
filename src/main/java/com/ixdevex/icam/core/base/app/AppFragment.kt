/*
 * Base fragment that inflates a subclass-supplied view binding as its view and routes toast and
 * loading requests, preferring the host activity's helpers when it is an AppActivity and otherwise
 * falling back to its own lazily created ones. Show calls are dropped while the fragment is not
 * visible, but hiding is not, so a loading can still be dismissed.
 */
package com.ixdevex.icam.core.base.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.ixdevex.icam.core.base.widget.status.loading.Loading
import com.ixdevex.icam.core.base.widget.status.loading.SlowDialogLoading
import com.ixdevex.icam.core.base.widget.toast.Toast
import com.ixdevex.icam.core.base.widget.toast.ToastUtilsImpl

abstract class AppFragment<VB : ViewBinding> : Fragment() {

    companion object {

        @JvmStatic
        private fun createToast(): ToastUtilsImpl = ToastUtilsImpl()

        @JvmStatic
        private fun createLoading(fragment: AppFragment<*>): SlowDialogLoading? {
            // Returns null when the fragment has no context, which is why every use of getLoading
            // goes through a safe call.
            return fragment.context?.let { SlowDialogLoading(it) }
        }
    }

    private val toastLazy = lazy { createToast() }

    private val loadingLazy = lazy { createLoading(this) }

    /**
     * Set in onCreateView and cleared in onDestroyView; getViewBinding casts it unchecked, so it
     * is usable only while the view exists.
     */
    private var viewBinding: VB? = null

    abstract fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> VB

    fun getViewBinding(): VB = viewBinding as VB

    fun getViewBindingRoot(): View = getViewBinding().root

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        getBindingInflater().also {
            // attachToParent is false because the fragment manager attaches the returned view to
            // the container itself.
            viewBinding = it.invoke(inflater, container, false)
        }
        return getViewBindingRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the fragment's own loading is hidden here; one shown through the host activity
        // stays until the host or hideLoading dismisses it.
        getLoading()?.hideLoading(0)
        viewBinding = null
    }

    private fun getToast(): Toast {
        return toastLazy.value
    }

    fun showToast(message: String) {
        if (!isVisible) return
        if (activity is AppActivity<*>) {
            (activity as AppActivity<*>).showToast(message)
        } else {
            getToast().showToast(message)
        }
    }

    fun showToast(@StringRes strRes: Int) {
        if (!isVisible) return
        if (activity is AppActivity<*>) {
            (activity as AppActivity<*>).showToast(strRes)
        } else {
            getToast().showToast(strRes)
        }
    }

    /**
     * Unlike showToast, the black toast variants always use the fragment's own toast, never the
     * host activity's.
     */
    fun showBottomBlackToast(message: String) {
        if (!isVisible) return
        getToast().showBottomBlackToast(message)
    }

    fun showBottomBlackToast(@StringRes strRes: Int) {
        if (!isVisible) return
        getToast().showBottomBlackToast(strRes)
    }

    fun showCenterBlackToast(message: String) {
        if (!isVisible) return
        getToast().showCenterBlackToast(message)
    }

    fun showCenterBlackToast(@StringRes strRes: Int) {
        if (!isVisible) return
        getToast().showCenterBlackToast(strRes)
    }

    private fun getLoading(): Loading? {
        return loadingLazy.value
    }

    fun showLoading(
        message: String = "",
        delayMs: Long = 500
    ) {
        if (!isVisible) return
        if (activity is AppActivity<*>) {
            (activity as AppActivity<*>).showLoading(message, delayMs)
        } else {
            getLoading()?.showLoading(message, delayMs)
        }
    }

    fun hideLoading(
        showTimeMs: Long = 500
    ) {
        // No visibility check, so a loading started while visible can be hidden after the fragment
        // is hidden.
        if (activity is AppActivity<*>) {
            (activity as AppActivity<*>).hideLoading(showTimeMs)
        } else {
            getLoading()?.hideLoading(showTimeMs)
        }
    }

    val isLoadingShowing: Boolean
        get() {
            return if (activity is AppActivity<*>) {
                (activity as AppActivity<*>).isLoadingShowing
            } else {
                // Reports false when the fragment has no loading of its own.
                getLoading()?.isLoadingShowing ?: false
            }
        }

    /**
     * Both forward to the host activity and do nothing when the fragment is detached.
     */
    open fun onBackPressed() {
        activity?.onBackPressed()
    }

    open fun finish() {
        activity?.finish()
    }
}

/*
 * Base fragment that keeps a view binding only while its view exists. It sends toasts and loading
 * to the host AppActivity when there is one, else to its own toast and dialog. The show methods
 * drop calls made while the fragment is not visible.
 */
package com.ixdevex.icam.core.mvi2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.ixdevex.icam.core.base.app.AppActivity
import com.ixdevex.icam.core.base.widget.status.loading.Loading
import com.ixdevex.icam.core.base.widget.status.loading.SlowDialogLoading
import com.ixdevex.icam.core.base.widget.toast.Toast
import com.ixdevex.icam.core.base.widget.toast.ToastUtilsImpl

/**
 * The fragment counterpart of [MviAppTitleActivity]: inflates its binding, then collects the view
 * model's state and effects once the view is created. Toasts and the loading go through the
 * hosting [AppActivity] when there is one.
 */
@Suppress("UNCHECKED_CAST")
abstract class MviAppFragment<VB : ViewBinding, VM : MviViewModel<*, *, *>> : Fragment() {

    abstract val viewModel: VM

    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB

    /**
     * Set in onCreateView and cleared in onDestroyView, so viewBinding holds only while the view
     * exists.
     */
    private var binding: VB? = null

    val viewBinding: VB get() = binding as VB

    private val toast: Toast by lazy { ToastUtilsImpl() }

    /**
     * Built from the context on first access. If that first access finds no context, the cached
     * null means this fragment never gets its own loading.
     */
    private val loading: Loading? by lazy { context?.let { SlowDialogLoading(it) } }

    private val appActivity: AppActivity<*>? get() = activity as? AppActivity<*>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = bindingInflater(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onCollectUiState()
        onCollectUiEffect()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A hosting AppActivity keeps its loading beyond this view, so only the fragment's own
        // dialog is hidden, at once with 0 ms.
        if (appActivity == null) loading?.hideLoading(0)
        binding = null
    }

    abstract fun onCollectUiState()

    abstract fun onCollectUiEffect()

    fun showToast(message: String) {
        if (!isVisible) return
        appActivity?.showToast(message) ?: toast.showToast(message)
    }

    fun showToast(@StringRes strRes: Int) {
        if (!isVisible) return
        appActivity?.showToast(strRes) ?: toast.showToast(strRes)
    }

    fun showBottomBlackToast(message: String) {
        if (!isVisible) return
        toast.showBottomBlackToast(message)
    }

    fun showCenterBlackToast(message: String) {
        if (!isVisible) return
        toast.showCenterBlackToast(message)
    }

    fun showLoading(message: String = "", delayMs: Long = 500) {
        if (!isVisible) return
        appActivity?.showLoading(message, delayMs) ?: loading?.showLoading(message, delayMs)
    }

    /**
     * Unlike the show methods this skips the visibility check, so a loading shown earlier can
     * still be hidden after the fragment is hidden.
     */
    fun hideLoading(showTimeMs: Long = 500) {
        appActivity?.hideLoading(showTimeMs) ?: loading?.hideLoading(showTimeMs)
    }
}

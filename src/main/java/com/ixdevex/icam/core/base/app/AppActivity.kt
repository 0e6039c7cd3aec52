/*
 * Base activity that inflates a subclass-supplied view binding, makes it the content view, shifts
 * its root below the status bar and paints that bar white. Safe zone state lives in two places
 * that must agree: the isSafeZoneMode flag and a Boolean tag on the root under KEY_SAFE_ZONE
 * recording whether the margin offset is applied, so repeated updates never stack it. Toast and
 * loading helpers are created lazily, and their show calls are dropped once the activity is
 * finishing or destroyed.
 */
package com.ixdevex.icam.core.base.app

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BarUtils
import com.ixdevex.icam.core.base.ktx.androidContentView
import com.ixdevex.icam.core.base.ktx.setImeVisible
import com.ixdevex.icam.core.base.widget.status.loading.Loading
import com.ixdevex.icam.core.base.widget.status.loading.SlowDialogLoading
import com.ixdevex.icam.core.base.widget.toast.Toast
import com.ixdevex.icam.core.base.widget.toast.ToastUtilsImpl

@Suppress("UNCHECKED_CAST")
abstract class AppActivity<VB : ViewBinding> : AppCompatActivity() {
    companion object {

        /**
         * Tag key on the binding root marking whether the safe zone top margin offset is currently
         * applied.
         */
        const val KEY_SAFE_ZONE = -1

        @JvmStatic
        private fun createToast(): ToastUtilsImpl = ToastUtilsImpl()


        @JvmStatic
        private fun createLoading(activity: AppActivity<*>) : SlowDialogLoading {
            return SlowDialogLoading(activity)
        }

        @JvmStatic
        private fun hideImeOnClick(activity: AppActivity<*>, view: View) = activity.setImeVisible(false)
    }

    private val toastLazy = lazy { createToast() }

    private val loadingLazy = lazy { createLoading(this) }

    /**
     * Holds the binding only from onCreate inflation until onDestroy; viewBinding and
     * viewBindingRoot cast it unchecked, so they must not be used outside that window.
     */
    private var binding: VB? = null

    /**
     * Safe zone mode, backed by the root view's top margin.
     * When enabled, the top margin is raised by the status bar height;
     * with a title bar, by the title bar height too.
     */
    var isSafeZoneMode : Boolean = false
        set(value) {
            field = value
            // Runs on every assignment, even with an unchanged value; the root tag, not this flag,
            // prevents the margin being offset twice.
            onSafeZoneModeChanged()
        }

    private var statusBarColorOverride: Int? = null

    var statusBarColor: Int
        get() = statusBarColorOverride ?: window.statusBarColor
        set(value) {
            // The null check lets the first assignment always apply; later ones reach BarUtils
            // only when the color changes, e.g. setting WHITE twice paints the bar once.
            if (statusBarColorOverride == null || statusBarColorOverride != value) {
                statusBarColorOverride = value
                BarUtils.setStatusBarColor(this, value)
            }
        }

    abstract val bindingInflater: (LayoutInflater) -> VB

    val viewBinding: VB get() = binding as VB

    val viewBindingRoot: View get() = viewBinding.root

    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Inflation must precede setContentView and the safe zone update below, because both read
        // the root through viewBinding.
        binding = bindingInflater(layoutInflater)
        setContentView(viewBindingRoot)
        isSafeZoneMode = true
        statusBarColor = Color.WHITE
        androidContentView.setOnClickListener {
            hideImeOnClick(this, it)
        }
    }


    override fun onDestroy() {
        // Passes a show time of 0 rather than the default 500 so the loading is dismissed as the
        // activity goes away.
        hideLoading(0)
        setImeVisible(false)
        binding = null
        super.onDestroy()
    }

    /**
     * Keeps the latest intent available through [getIntent].
     */
    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * AppTitleActivity overrides this, so this class's private updateSafeZonePadding does not run
     * there.
     */
    open fun onSafeZoneModeChanged() {
        updateSafeZonePadding()
    }

    private fun updateSafeZonePadding() {
        val root = viewBindingRoot
        val safeZonePadding = root.getTag(KEY_SAFE_ZONE) as? Boolean
        if (isSafeZoneMode) {
            if (safeZonePadding == true) return
            val layoutParams = root.layoutParams as? ViewGroup.MarginLayoutParams
            checkNotNull(layoutParams) { "Not MarginLayoutParams" }
            // Example: with a 0 top margin and a 72 px status bar, enabling sets 72 and tags true;
            // a second enable returns early, and disabling restores 0.
            layoutParams.topMargin += BarUtils.getStatusBarHeight()
            root.setTag(KEY_SAFE_ZONE, true)
            root.requestLayout()
        } else {
            if (safeZonePadding == true) {
                val layoutParams = root.layoutParams as? ViewGroup.MarginLayoutParams
                checkNotNull(layoutParams) { "Not MarginLayoutParams" }
                layoutParams.topMargin -= BarUtils.getStatusBarHeight()
                root.setTag(KEY_SAFE_ZONE, false)
                root.requestLayout()
            }
        }
    }

    fun getToast(): Toast {
        return toastLazy.value
    }

    fun showToast(message: String) {
        // Each show helper below makes the same finishing or destroyed check and silently drops
        // the request.
        if (isFinishing || isDestroyed) return
        getToast().showToast(message)
    }

    fun showToast(@StringRes strRes: Int) {
        if (isFinishing || isDestroyed) return
        getToast().showToast(strRes)
    }

    fun showBottomBlackToast(message: String) {
        if (isFinishing || isDestroyed) return
        getToast().showBottomBlackToast(message)
    }

    fun showBottomBlackToast(@StringRes strRes: Int) {
        if (isFinishing || isDestroyed) return
        getToast().showBottomBlackToast(strRes)
    }

    fun showCenterBlackToast(message: String) {
        if (isFinishing || isDestroyed) return
        getToast().showCenterBlackToast(message)
    }

    fun showCenterBlackToast(@StringRes strRes: Int) {
        if (isFinishing || isDestroyed) return
        getToast().showCenterBlackToast(strRes)
    }

    fun getLoading(): Loading {
        return loadingLazy.value
    }

    fun showLoading(
        message: String = "",
        delayMs: Long = 500
    ) {
        if (isFinishing || isDestroyed) return
        getLoading().showLoading(message, delayMs)
    }

    fun hideLoading(
        showTimeMs : Long =  500
    ) {
        // Not gated on the lifecycle, so onDestroy can still dismiss a pending or visible loading.
        getLoading().hideLoading(showTimeMs)
    }

    val isLoadingShowing : Boolean
        get() = getLoading().isLoadingShowing

}

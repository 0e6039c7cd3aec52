/*
 * Extends the base activity with a title bar added to the Android content container, and widens
 * the safe zone offset to cover the status bar plus the title bar height. Its left button finishes
 * the activity.
 */
package com.ixdevex.icam.core.base.app

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BarUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.ixdevex.icam.core.base.databinding.LayoutTitleBarBinding
import com.ixdevex.icam.core.base.ktx.androidContentView

abstract class AppTitleActivity<VB : ViewBinding> : AppActivity<VB>(), OnTitleBarListener {

    companion object {

        @JvmStatic
        private fun createTitleBar(activity: AppTitleActivity<*>): TitleBar {
            // Inflated with the content container as parent so its layout params come from that
            // parent, but not attached until addTitleBar.
            return LayoutTitleBarBinding.inflate(
                activity.layoutInflater, activity.androidContentView, false
            ).root
        }
    }

    private val titleBarLazy = lazy { createTitleBar(this) }

    val titleBar: TitleBar by titleBarLazy

    private fun addTitleBar() {
        // Offset below the status bar
        val titleBarLayoutParams = titleBar.layoutParams as? ViewGroup.MarginLayoutParams
        checkNotNull(titleBarLayoutParams) { "Not MarginLayoutParams" }
        titleBarLayoutParams.topMargin += BarUtils.getStatusBarHeight()
        // Hide bottom line
        titleBar.lineView.visibility = View.GONE
        titleBar.setOnTitleBarListener(this)
        androidContentView.addView(titleBar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate already sets isSafeZoneMode, but the override below returns early then
        // because the bar is not yet added; setting it again after addTitleBar applies the offset.
        super.onCreate(savedInstanceState)
        addTitleBar()
        isSafeZoneMode = true
        statusBarColor = Color.WHITE
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        finish()
    }

    override fun onSafeZoneModeChanged() {
        updateSafeZonePadding()
    }

    fun updateSafeZonePadding() {
        // Reading titleBar here creates it lazily if needed; the check skips the update until the
        // bar is in the container.
        if (androidContentView.indexOfChild(titleBar) == -1) return
        val root = viewBindingRoot
        val safeZonePadding = root.getTag(KEY_SAFE_ZONE) as? Boolean
        // Example: a 72 px status bar and a 144 px bar height give 216, applied once thanks to the
        // tag and removed by the same amount.
        val titleBarHeight = BarUtils.getStatusBarHeight() + titleBar.layoutParams.height
        if (isSafeZoneMode) {
            if (safeZonePadding == true) return
            val layoutParams = root.layoutParams as? ViewGroup.MarginLayoutParams
            checkNotNull(layoutParams) { "Not MarginLayoutParams" }
            layoutParams.topMargin += titleBarHeight
            root.setTag(KEY_SAFE_ZONE, true)
            root.requestLayout()
        } else {
            if (safeZonePadding == true) {
                val layoutParams = root.layoutParams as? ViewGroup.MarginLayoutParams
                checkNotNull(layoutParams) { "Not MarginLayoutParams" }
                layoutParams.topMargin -= titleBarHeight
                root.setTag(KEY_SAFE_ZONE, false)
                root.requestLayout()
            }
        }
    }

}

/*
 * Hosts the hotspot settings screens in one fragment container. onCreate reads the DeviceItem
 * extra, pads the container below the transparent status bar, and places HotspotInfoFragment only
 * on first creation. Effects from the view model open the change-password fragment or show toasts,
 * and its state toggles the loading indicator. Back presses pop the fragment back stack, and the
 * activity finishes once that stack is empty.
 */
package com.tg.app.activity.device.settings.hotspot

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.tg.app.R
import com.tg.app.databinding.ActivityHotspotSettingsBinding
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * 热点设置加一个Frament容器活动
 */
@AndroidEntryPoint
class HotspotSettingsActivity :
    Hilt_HotspotSettingsActivity<ActivityHotspotSettingsBinding, HotspotSettingsViewModel>() {

    override val viewModel: HotspotSettingsViewModel by viewModels()

    /**
     * Set in onCreate from the intent extra; it stays null if the extra is missing or is not a
     * DeviceItem.
     */
    @JvmField
    var deviceItem: DeviceItem? = null

    companion object {
        const val ARG_DEVICE = "arg_device_item"

        /**
         * The item goes into the intent under ARG_DEVICE, which is the key onCreate reads it back
         * from.
         */
        @JvmStatic
        fun start(
            context: Context = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
        ) {
            val intent =
                Intent(context, HotspotSettingsActivity::class.java)
                    .putExtra(ARG_DEVICE, deviceItem)
            context.startActivity(intent)
        }
    }

    override val bindingInflater: (LayoutInflater) -> ActivityHotspotSettingsBinding =
        ActivityHotspotSettingsBinding::inflate

    /**
     * 每次切换 Fragment 都创建新实例
     */
    private fun showFragment(fragment: Fragment) {
        // Each call replaces the container and adds the transaction to the back stack, so the back
        // callback can pop back to the previous fragment; the last two animations play on that
        // pop.
        supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left,
            // 返回动画
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
            .replace(R.id.fragmentContainer, fragment).addToBackStack(null).commit()
    }

    private fun setupStatusBar() {
        statusBarColor = Color.TRANSPARENT
        titleBar.visibility = View.GONE
        isSafeZoneMode = false // 设置为非安全区域应用模式
        val containerBinding = viewBinding
        val statusBarHeight = BarUtils.getStatusBarHeight()
        // The status bar is transparent and the title bar is hidden, so this top padding keeps
        // fragment content from starting under the status bar.
        containerBinding.fragmentContainer.setPadding(0, statusBarHeight, 0, 0)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                HotspotSettingsEffect.NavOpenChangePassword -> {
                    showFragment(HotspotChangePasswordFragment.newInstance())
                }

                is HotspotSettingsEffect.Toast -> showToast(it.msg)

                is HotspotSettingsEffect.CenterToast -> {
                    showCenterBlackToast(it.msg)
                }
            }
        }.launchWithLifecycle(lifecycle)
    }

    override fun onCollectUiState() {
        // Only changes of isLoading pass through. A state that changes password but keeps
        // isLoading false is dropped, so show and hide are called only when the flag flips.
        viewModel.uiState.distinctUntilChanged { old, new ->
            old.isLoading == new.isLoading
        }.onEach {
            if (it.isLoading) showLoading()
            else hideLoading()
        }.launchWithLifecycle(lifecycle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and later use the typed lookup. Older versions use the untyped call with a safe
        // cast, which gives null on a type mismatch.
        deviceItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(ARG_DEVICE, DeviceItem::class.java)
        } else {
            @Suppress("DEPRECATION") (intent.getParcelableExtra<Parcelable>(ARG_DEVICE) as? DeviceItem)
        }
        setupStatusBar()
        // After recreation, the fragment manager restores its own fragments, so adding the info
        // fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, HotspotInfoFragment.newInstance()).commit()
        }

        onBackPressedDispatcher.addCallback(this) {
            val fm = this@HotspotSettingsActivity.supportFragmentManager
            // The info fragment is committed without addToBackStack, so an empty back stack means
            // it is the visible screen.
            if (fm.backStackEntryCount == 0) {
                this@HotspotSettingsActivity.finish()
            } else {
                // 我们自己处理回退行为，不要使用 super.onBackPressed() 进行Fragment回退
                fm.popBackStack()
            }
        }
    }
}

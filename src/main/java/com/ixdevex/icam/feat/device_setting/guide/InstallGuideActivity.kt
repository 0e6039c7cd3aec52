/*
 * Runs the install guide screen. Clicks on next go to the view model as NextClick, the view
 * model's state picks which GuidePage is drawn, and its NavSignalDetection effect opens the signal
 * detection for the device and closes this screen. The activity keeps no page state of its own;
 * all of it comes from uiState.
 */
package com.ixdevex.icam.feat.device_setting.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.databinding.ActivityInstallGuideBinding
import com.ixdevex.icam.feat.device_setting.detection.SignalDetectionActivity
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * Install guide: one page at a time, picture and text; next goes on, and after the last page to
 * the signal detection.
 */
@AndroidEntryPoint
internal class InstallGuideActivity :
    Hilt_InstallGuideActivity<ActivityInstallGuideBinding, InstallGuideViewModel>() {

    override val viewModel: InstallGuideViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityInstallGuideBinding =
        ActivityInstallGuideBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.title = getResStr(R.string.install_guide_title)
        viewBinding.next.setOnClickListener {
            viewModel.sendViewIntent(InstallGuideViewIntent.NextClick)
        }
    }

    /**
     * Only a change of position or page list redraws, so other state updates leave the views
     * alone.
     */
    override fun onCollectUiState() {
        viewModel.uiState
            .distinctUntilChanged { old, new ->
                old.currentPosition == new.currentPosition && old.guidePages == new.guidePages
            }
            .onEach {
                // A position outside the list, including any position in an empty list, draws
                // nothing and leaves the previous page on screen.
                val page = it.guidePages.getOrNull(it.currentPosition) ?: return@onEach
                viewBinding.guideImage.setImageResource(page.imageRes)
                viewBinding.guideDescription.text = page.description
                // Shown one-based: position 2 of 5 pages reads 3/5.
                viewBinding.pageIndicator.text = "${it.currentPosition + 1}/${it.guidePages.size}"
            }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect
            .onEach {
                when (it) {
                    is InstallGuideUiEffect.NavSignalDetection -> {
                        SignalDetectionActivity.start(this, it.deviceItem)
                        // Finishing removes the guide from the back stack, so going back from the
                        // detection does not return here.
                        finish()
                    }
                }
            }.launchInLifecycle(lifecycle)
    }

    companion object {
        /** navType 0 walks through every page, 1 goes straight to the signal detection. */
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem, navType: Int = 0) {
            // The device item goes under arg_device_item and navType under arg_nex_type; any
            // reader of these extras must use the same keys.
            context.startActivity(
                Intent(context, InstallGuideActivity::class.java)
                    .putExtra("arg_device_item", deviceItem)
                    .putExtra("arg_nex_type", navType)
            )
        }
    }
}

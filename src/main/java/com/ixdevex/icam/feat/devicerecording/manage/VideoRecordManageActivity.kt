/*
 * Shows a device's recording resolution and SD card state, and routes user actions to
 * VideoRecordManageViewModel as view intents. Three separate collectors read uiState. Each one
 * redraws its part of the screen only when that part of the state changes: the resolution radio
 * buttons, the SD text with the format button, and the loading indicator. One-off effects from
 * uiEffect close the screen or show a toast. Callers open it through start, which puts the device
 * in the arg_device_item extra.
 */
package com.ixdevex.icam.feat.devicerecording.manage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RadioButton
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.feat.devicerecording.R
import com.ixdevex.icam.feat.devicerecording.databinding.ActivityVideoRecordManageBinding
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * Recording of a device: the resolution it records in, and its SD card with a format button.
 */
@AndroidEntryPoint
internal class VideoRecordManageActivity :
    Hilt_VideoRecordManageActivity<ActivityVideoRecordManageBinding, VideoRecordManageViewModel>() {

    /**
     * viewModels() uses the default factory from the Hilt base class, so Hilt builds this view
     * model and keeps it across configuration changes.
     */
    override val viewModel: VideoRecordManageViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityVideoRecordManageBinding =
        ActivityVideoRecordManageBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.title = getResStr(R.string.video_record_manage_title)
        // The click only sends an intent. Whether and how the card is formatted is up to the view
        // model.
        viewBinding.diskFormatting.setOnClickListener {
            viewModel.sendViewIntent(VideoRecordManageViewIntent.DiskFormattingClick)
        }
    }

    override fun onCollectUiState() {
        // The comparator treats states with equal resolutionOptions as unchanged. A change in
        // sdInfo or isLoading alone therefore does not rebuild the buttons.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.resolutionOptions == new.resolutionOptions }
            .onEach { state ->
                viewBinding.resolutionOptions.removeAllViews()
                // Each listener captures its list position, and ResolutionOptionsClick sends back
                // that index. Checked state comes from each item, so the model, not the
                // RadioGroup, decides the selection.
                state.resolutionOptions.forEachIndexed { index, item ->
                    viewBinding.resolutionOptions.addView(RadioButton(this).apply {
                        text = item.name
                        isChecked = item.checked
                        setOnClickListener {
                            viewModel.sendViewIntent(VideoRecordManageViewIntent.ResolutionOptionsClick(index))
                        }
                    })
                }
            }.launchInLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.sdInfo == new.sdInfo }
            .onEach {
                // As an expression, when must cover every SDInfoUiState subtype, and Failure and
                // ERROR share one error text. For example, Succeed(32f, 10.5f) fills the string
                // with free space 10.5 first, then total 32.
                viewBinding.sdInfo.text = when (val sd = it.sdInfo) {
                    is SDInfoUiState.Succeed -> getString(R.string.video_record_sd_space, sd.sdFreeSizeG, sd.sdTotalSizeG)
                    SDInfoUiState.NoCard -> getString(R.string.video_record_sd_none)
                    SDInfoUiState.Formating -> getString(R.string.video_record_sd_formatting)
                    SDInfoUiState.Failure, SDInfoUiState.ERROR -> getString(R.string.video_record_sd_error)
                }
                // The format button is enabled only for Succeed. It is disabled for no card,
                // failure, error and an ongoing format.
                viewBinding.diskFormatting.isEnabled = it.sdInfo is SDInfoUiState.Succeed
            }.launchInLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.isLoading == new.isLoading }
            .onEach { if (it.isLoading) showLoading() else hideLoading() }
            .launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        // There is no distinctUntilChanged here, so two equal effects in a row each act.
        viewModel.uiEffect
            .onEach {
                when (it) {
                    VideoRecordManageUiEffect.Finish -> finish()
                    is VideoRecordManageUiEffect.Toast -> showToast(it.message)
                }
            }.launchInLifecycle(lifecycle)
    }

    companion object {
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            context.startActivity(
                Intent(context, VideoRecordManageActivity::class.java).putExtra("arg_device_item", deviceItem)
            )
        }
    }
}

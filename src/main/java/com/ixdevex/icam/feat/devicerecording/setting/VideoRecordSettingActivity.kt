/*
 * Shows one device's recording settings and turns taps and seek-bar drags into intents for
 * VideoRecordSettingViewModel. One collector redraws the screen on each state: the type label,
 * then either the seek bar in CUSTOM time mode or the length rows in FIXED mode, then the quality
 * rows and the loading indicator. A second collector follows only isTypeDialogShowing and opens or
 * dismisses the type dialog. When that dialog is destroyed, the activity reports it back so the
 * flag falls again. start() passes the device under "arg_device_item", the key the view model
 * reads from its saved state.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoTimeMode
import com.ixdevex.icam.feat.devicerecording.R
import com.ixdevex.icam.feat.devicerecording.databinding.ActivityVideoRecordSettingBinding
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/** The recording settings: type (from a bottom sheet), recording length and quality. */
@AndroidEntryPoint
class VideoRecordSettingActivity :
    Hilt_VideoRecordSettingActivity<ActivityVideoRecordSettingBinding, VideoRecordSettingViewModel>() {

    override val viewModel: VideoRecordSettingViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityVideoRecordSettingBinding =
        ActivityVideoRecordSettingBinding::inflate

    /**
     * The most recently opened type dialog, kept so that the flag turning false can dismiss it;
     * null until the first opening.
     */
    private var typeDialog: VideoRecordTypeDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.title = getResStr(R.string.video_record_setting_title)
        viewBinding.type.setOnClickListener { viewModel.sendViewIntent(VideoRecordSettingViewIntent.OnTypeMenuClick) }
        viewBinding.timeRange.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Setting progress from the state also calls this, so the fromUser check keeps
                // those redraws from coming back as drags.
                if (fromUser) viewModel.sendViewIntent(VideoRecordSettingViewIntent.OnTimeRangeTouch(progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Dragging only moves the shown value; this stop intent is what makes the view
                // model send the last value to the device.
                viewModel.sendViewIntent(VideoRecordSettingViewIntent.OnTimeRangeStop)
            }
        })
    }

    override fun onCollectUiState() {
        viewModel.uiState.onEach { state ->
            val type = state.recordTypeList.firstOrNull { it.first == state.recordType }
            viewBinding.type.text = type?.second.orEmpty()
            viewBinding.timeRange.visibility = if (state.timeMode == RecordVideoTimeMode.CUSTOM) View.VISIBLE else View.GONE
            viewBinding.timeOptions.visibility = if (state.timeMode == RecordVideoTimeMode.FIXED) View.VISIBLE else View.GONE
            if (state.timeMode == RecordVideoTimeMode.CUSTOM) {
                // The bar runs up to the first value of the last timeConfig entry, or 0 for an
                // empty list; entries (30, …), (60, …), (120, …) give a maximum of 120.
                viewBinding.timeRange.max = state.timeConfig.lastOrNull()?.first ?: 0
                // Set after max, because SeekBar clamps progress to its current maximum: a length
                // of 120 written under an old maximum of 60 would show as 60.
                viewBinding.timeRange.progress = state.maxTime
            }
            // The selected row is the first entry whose value equals maxTime, so maxTime 60 among
            // 30, 60 and 120 selects row 1; with no match the index is -1 and no row is selected.
            fillOptions(viewBinding.timeOptions, state.timeConfig.map { it.second }, state.timeConfig.indexOfFirst { it.first == state.maxTime }) {
                viewModel.sendViewIntent(VideoRecordSettingViewIntent.OnTimeItemClick(it))
            }
            fillOptions(viewBinding.definitionOptions, state.definitionList, state.definitionIndex) {
                viewModel.sendViewIntent(VideoRecordSettingViewIntent.OnDefinitionItemClick(it))
            }
            if (state.isLoading) showLoading() else hideLoading()
        }.launchInLifecycle(lifecycle)

        // distinctUntilChanged opens the dialog once each time the flag rises; without it, every
        // emission while the flag is true, such as a loading change, would open another dialog.
        viewModel.uiState.map { it.isTypeDialogShowing }.distinctUntilChanged().onEach { showing ->
            if (showing) showTypeDialog() else typeDialog?.dismissAllowingStateLoss()
        }.launchInLifecycle(lifecycle)
    }

    private fun showTypeDialog() {
        val state = viewModel.state
        val options = state.recordTypeList.map { VideoRecordTypeItem(it.first == state.recordType, it.second, it.third) }
        typeDialog = VideoRecordTypeDialog(options) {
            viewModel.sendViewIntent(VideoRecordSettingViewIntent.OnTypeItemClick(it))
        }.also {
            it.show(supportFragmentManager, "video_record_type")
            // However the dialog goes away, its destruction lowers the flag; if the flag stayed
            // true, the next type tap would change nothing and no dialog would open.
            it.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
                override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
                    viewModel.sendViewIntent(VideoRecordSettingViewIntent.OnTypeMenuDisappear)
                }
            })
        }
    }

    /** One row an option, the chosen one selected. */
    private fun fillOptions(container: LinearLayout, names: List<String>, selected: Int, onClick: (Int) -> Unit) {
        container.removeAllViews()
        names.forEachIndexed { index, name ->
            val row = layoutInflater.inflate(R.layout.item_video_record_setting_option, container, false) as TextView
            row.text = name
            row.isSelected = index == selected
            row.setOnClickListener { onClick(index) }
            container.addView(row)
        }
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                is VideoRecordSettingUiEffect.Toast -> showToast(it.msg)
            }
        }.launchInLifecycle(lifecycle)
    }

    companion object {
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            context.startActivity(
                Intent(context, VideoRecordSettingActivity::class.java).putExtra("arg_device_item", deviceItem)
            )
        }
    }
}

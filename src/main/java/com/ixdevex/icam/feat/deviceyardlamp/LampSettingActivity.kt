/*
 * Shows the settings screen for one lamp device and passes that device's uuid on to two
 * sub-screens. The uuid comes in through the intent extras that starter writes. onCreate styles
 * the title bar and then wires two rows: one opens DetectorActivity and the other opens
 * TimingTasksActivity, each with the same uuid. The screen keeps no other state.
 */
package com.ixdevex.icam.feat.deviceyardlamp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.base.app.AppTitleActivity
import com.ixdevex.icam.core.common.bundle.delegates.StringExtras
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.feat.deviceyardlamp.databinding.ActivityLampSettingBinding
import com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorActivity
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksActivity

/**
 * Detail: 户外灯设置
 */
class LampSettingActivity : AppTitleActivity<ActivityLampSettingBinding>() {

    companion object {

        const val ARG_DEVICE_UUID = "arg_device_uuid"

        @JvmStatic
        fun starter(context: Context = ActivityUtils.getTopActivity(), uuid: String) {
            context.startActivity(Intent(context, LampSettingActivity::class.java).apply {
                putExtra(ARG_DEVICE_UUID, uuid)
            })
        }
    }

    override val bindingInflater: (LayoutInflater) -> ActivityLampSettingBinding
        get() = ActivityLampSettingBinding::inflate

    /**
     * Reads the value stored under ARG_DEVICE_UUID, so it holds what starter put there. Launching
     * this screen any other way must supply that same key.
     */
    private val uuid: String by StringExtras(ARG_DEVICE_UUID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitleBar()
        bindClickListeners()
    }

    private fun setupTitleBar() {
        // The status bar color is set first and then reused as the title bar background, so both
        // always share one color.
        statusBarColor = getParseColor("#DDEDFE")
        with(titleBar) {
            setBackgroundColor(statusBarColor)
            setTitle(getResStr(R.string.lamp_setting_title))
        }
    }

    /**
     * Both rows forward the same uuid unchanged, so the detector and timing screens act on the
     * device this screen was opened for.
     */
    private fun bindClickListeners() = with(viewBinding) {
        detectionItem.setOnClickListener { onDetectionClick() }
        timingItem.setOnClickListener { onTimingClick() }
    }

    private fun onDetectionClick() {
        DetectorActivity.starter(uuid = uuid)
    }

    private fun onTimingClick() {
        TimingTasksActivity.starter(uuid = uuid)
    }
}

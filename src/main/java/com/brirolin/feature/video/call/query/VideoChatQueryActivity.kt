/*
 * Shows a placeholder call UI over the lock screen while VideoChatQueryViewModel looks up the
 * device entry for the uuid in the intent. The trigger moment extra picks the layout: -1 means an
 * answered call, and any other value means a ringing one. When the device LiveData emits, the
 * entry and the launch extras go to the class from
 * VideoChatRequestDistribution.resolveVideoChatDestination, and this screen finishes. startRetry
 * shows a network tip, while reachMaxRetry shows an error toast and closes the screen.
 */
package com.brirolin.feature.video.call.query

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.Window
import android.view.WindowManager
import com.appbase.custom.R
import com.base.BaseActivity
import com.magicindicator.buildins.UIUtil
import com.brirolin.base.toolkit.DisplayUtils
import com.brirolin.base.toolkit.StatusBarUtil
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.visible
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.business.VideoChatContainer
import com.tg.data.bean.DeviceItem

/**
 * Because this is a VideoChatContainer, VideoChatRequestDistribution.destroyCallActivity also
 * finishes this screen when a newer call is launched.
 */
class VideoChatQueryActivity : BaseActivity(), VideoChatContainer {

    private lateinit var binding: BrirolinActivityDeviceCallBinding
    /**
     * Built directly from the uuid in onCreate, so each activity instance runs its own query.
     */
    private lateinit var viewModel: VideoChatQueryViewModel

    private var deviceUuid = ""
    private var isTumble = false
    private var triggerMoment = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TGLog.i(TAG, "[onCreate] $this")
        // setupWindow runs before setContentView because requestWindowFeature is rejected once
        // content has been added.
        setupWindow()
        hideActionBar()
        StatusBarUtil.setLightStatusBar(this, false)

        deviceUuid = intent?.getStringExtra(VideoChatRequestDistribution.PARAM_DEVICE_UUID) ?: ""
        viewModel = VideoChatQueryViewModel(deviceUuid)
        binding = BrirolinActivityDeviceCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.videoChatRoot.setPadding(0, DisplayUtils.statusBarHeight(this), 0, 0)
        visible(binding.coverPlaceholder)

        // A missing extra also yields -1, so such a launch is shown as an answered call.
        triggerMoment =
            intent?.extras?.getLong(VideoChatRequestDistribution.PARAM_CALL_TRIGGER_MOMENT, -1L)
                ?: -1L

        isTumble =
            intent.getBooleanExtra(VideoChatRequestDistribution.PARAM_DEVICE_ITEM_TUMBLE, false)

        if (triggerMoment == -1L) {
            //被应答呼叫
            gone(binding.bottomRingingLayout)
            if (isTumble) {
                gone(binding.bottomAnsweredLayout)
            } else {
                visible(binding.bottomAnsweredLayout)
            }
            gone(binding.coverPlaceholder)
            binding.bottomAnsweredLayoutHangup.setOnClickListener {
                finish()
            }
        } else {
            //普通呼叫
            binding.bottomRingingLayoutHangupBtn.setOnClickListener {
                finish()
            }
            // Until the device entry arrives, both buttons only show the network error toast.
            binding.bottomRingingLayoutAnswerBtn.setOnClickListener {
                showErrorToast(R.string.network_error_and_can_not_answer)//接听失败，网络开小差了
            }
            binding.bottomRingingSelectSoundBtn.setOnClickListener {
                showErrorToast(R.string.network_error_and_can_not_answer)//接听失败，网络开小差了
            }
        }

        // LiveData delivers to this observer only while the activity is at least started.
        viewModel.device.observe(this) {
            launchVideoChat(it)
        }
        viewModel.startRetry.observe(this) {
            TGLog.i(
                TAG,
                "[onCreate] startRetry ${Looper.getMainLooper() == Looper.myLooper()}"
            )
            visible(binding.networkErrorTips)
        }
        viewModel.reachMaxRetry.observe(this) {
            showErrorToast(R.string.network_error_and_can_not_answer)//接听失败，网络开小差了
            finish()
        }

        // The query starts only after all three observers are attached.
        viewModel.query()
    }

    override fun onDestroy() {
        super.onDestroy()
        TGLog.i(TAG, "[onDestroy] $this")
        viewModel.clear()
    }

    override fun onPause() {
        super.onPause()
        TGLog.i(TAG, "[onPause] $this")
        // Clearing here stops the query as soon as the screen is leaving. onDestroy then calls
        // clear() again, so clear() runs twice on a normal finish.
        if (isFinishing) {
            viewModel.clear()
        }
    }

    override fun onResume() {
        super.onResume()
        TGLog.i(TAG, "[onResume] $this")

    }

    override fun initView() {
    }

    /**
     * 给定设备入口，开始点亮屏幕界面呼叫
     */
    private fun launchVideoChat(deviceItem: DeviceItem) {
        // A device result that arrives after the screen began closing is dropped instead of
        // opening a call screen.
        if (isFinishing || isDestroyed) {
            TGLog.i(TAG, "[launchVideoChat] ignore because activity destroy.")
            return
        }

        val callActivityClass =
            VideoChatRequestDistribution.resolveVideoChatDestination(deviceItem)
        TGLog.i(TAG, "[launchVideoChat] callActivityClass: $callActivityClass")

        //数据透传给呼叫界面
        val extraMap = intent?.getStringExtra(VideoChatRequestDistribution.PARAM_PUSH_EVENT_BEAN) ?: ""

        // This local intent shadows Activity.intent, so the push payload had to be read from the
        // launching intent just above.
        val intent = Intent()
        intent.setClass(this, callActivityClass)
        intent.putExtra(VideoChatRequestDistribution.PARAM_DEVICE_ITEM, deviceItem)
        intent.putExtra(VideoChatRequestDistribution.PARAM_DEVICE_ITEM_TUMBLE, this.isTumble)
        // The same trigger moment is forwarded, so -1 still marks the call as answered for the
        // call screen.
        intent.putExtra(VideoChatRequestDistribution.PARAM_CALL_TRIGGER_MOMENT, triggerMoment)
        intent.putExtra(VideoChatRequestDistribution.PARAM_PUSH_EVENT_BEAN, extraMap)
        intent.flags = 0 or
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)

        //立刻启动新的页面，不需要动画
        overridePendingTransition(0, 0)
        // Finishing right after the start removes this screen, so only the call screen remains.
        finish()
        TGLog.i(TAG, "[launchVideoChat] launch and finished.")
    }

    private fun showErrorToast(resId: Int) {
        // Posted so the container has been laid out and measuredHeight is set. An 800 px container
        // passes 720. If the height is still 0, half the screen height is used, e.g. 1000 for a
        // 2000 px screen.
        binding.playerViewContainer.post {
            var containerHeight = (binding.playerViewContainer.measuredHeight * 0.90).toInt()
            if (containerHeight <= 0) {
                containerHeight = UIUtil.getScreenHeight(this) / 2
            }
            showLongToast(resId, containerHeight)
        }
    }

    private fun setupWindow() {
        // These flags let the call UI appear over a locked, dark screen and keep it lit while the
        // query runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(
            0x0 or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    0
        )
    }

    companion object {
        private const val TAG = "_VideoChat_QueryActivity_"
    }
}

/*
 * Runs one video call screen for a device by building five child view models and turning their
 * events into LiveData signals the screen observes. Those signals are tip string resources, an
 * immediate or delayed finish, a background-notification flag and a cover-load flag. onBind binds
 * the children and wires every observer; after that, answering, timeouts, device sleep, device
 * cancel and the maximum chat duration all flow through here. Most ending events post a tip and
 * then a delayed finish. A main-thread handler carries the delayed cover post, and onPause,
 * onResume and onUnbind drive the notification flag.
 */
package com.brirolin.feature.video.call.chat.vm

import android.os.Handler
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.appbase.custom.R
import com.brirolin.base.toolkit.clear
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.feature.media.source.api.MediaSource
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.tg.app.camera.Camera
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem

/**
 * requestMoment is handed to the counting and response children. isSupportTumble decides whether
 * answering the call connects media and starts counting here.
 */
class VideoChatComposeViewModel(
    private val device: DeviceItem,
    private val requestMoment: Long,
    private val isSupportTumble: Boolean,
) : LifecycleViewModel() {

    companion object {
        const val TAG = "_VideoChat_ComposeViewModel_"

        // 100 毫秒后显示封面
        const val COVER_LOAD_DELAY_MILLIS = 100L
    }

    private val handler: Handler = mainHandler()

    /**
     * Property initializers run in declaration order, so this must stay above decorationViewModel
     * and responseViewModel, which receive it.
     */
    val mediaSourceViewModel: VideoChatMediaSourceViewModel = VideoChatMediaSourceViewModel(device)

    val decorationViewModel: VideoChatDecorationViewModel = VideoChatDecorationViewModel(device, mediaSourceViewModel)

    val countingViewModel: VideoChatCountingViewModel = VideoChatCountingViewModel(device, requestMoment)

    /**
     * Declared after mediaSourceViewModel and countingViewModel because it is constructed with
     * both of them.
     */
    val responseViewModel: VideoChatResponseViewModel = VideoChatResponseViewModel(device, requestMoment, mediaSourceViewModel, countingViewModel)

    val callViewModel = VideoChartCallViewModel(device, this)

    private val tipsData: MutableLiveData<Int> = MutableLiveData()
    /**
     * Exposes the same object as tipsData, typed as MutableLiveData, so each posted resource id
     * reaches observers of displayTips.
     */
    val displayTips: MutableLiveData<Int> = tipsData

    private val finishActivityData = MutableLiveData<Boolean>()
    val finishActivity: LiveData<Boolean> = finishActivityData

    private val finishActivityWithDelayData = MutableLiveData<Boolean>()
    val finishActivityWithDelay: LiveData<Boolean> = finishActivityWithDelayData

    private val backgroundNotificationData = MutableLiveData<Boolean>()
    val displayBackgroundNotification: LiveData<Boolean> = backgroundNotificationData

    private val loadVideoCoverData = MutableLiveData<Boolean>()
    val loadVideoCover: LiveData<Boolean> = loadVideoCoverData

    /**
     * Set once by onUnbind; afterwards onPause no longer raises the notification and repeated
     * unbinds return early.
     */
    private var unbound = false

    /**
     * Limits the bad-network tip to once per view model, even if the device reports connecting
     * many times.
     */
    private var networkBadTipShown = false

    fun camera(): Camera {
        return mediaSourceViewModel.camera()
    }

    /**
     * Clearing first means repeated calls leave a single pending post, so the cover flag becomes
     * true 100 ms after the latest call.
     */
    fun startCoverLoadTimer() {
        handler.clear()
        handler.postDelayed({ loadVideoCoverData.postValue(true) }, COVER_LOAD_DELAY_MILLIS)
    }

    fun finishCoverLoadTimer() {
        handler.clear()
    }

    /**
     * Records the call end time for this device uuid before showing the tip, as handleDeviceSleep
     * also does.
     */
    fun endCallByDeviceCancel() {
        TGLog.i(TAG, "[deviceCanceledCall]")
        VideoChatRequestDistribution.updateDeviceCallEndTimePoint(device.uuid)
        showTips(R.string.lock_bell_is_not_answered)
        finishActivityWithDelayData.postValue(true)
    }

    fun handleConnectionTimeout() {
        TGLog.i(TAG, "[handleConnectionTimeout] ")
        showTips(R.string.network_error_call_over)
        finishActivityWithDelayData.postValue(true)
    }

    fun handleConnectionReachMax() {
        TGLog.i(TAG, "[handleConnectionReachMax] reach max connections.")
        showTips(R.string.call_been_answer_by_other)
        finishActivityWithDelayData.postValue(true)
    }

    fun showNetworkBroken() {
        TGLog.i(TAG, "[showNetworkBroken]" +
                " isConnectedSuccess = " + mediaSourceViewModel.isConnectedSuccess +
                ", deviceRequestDisconnect = " + mediaSourceViewModel.deviceRequestDisconnect +
                ", talkDurationInSeconds = " + countingViewModel.talkDurationInSeconds)

        // Each guard suppresses the tip in a case that is not a mid-call drop. For example, a
        // reconnect with talkDurationInSeconds at 0, or one before the call was answered, shows
        // nothing.
        if (!mediaSourceViewModel.connectedBefore) {
            return
        }

        if (!responseViewModel.answered) {
            return
        }

        if (countingViewModel.talkDurationInSeconds <= 0) {
            return
        }

        if (mediaSourceViewModel.deviceRequestDisconnect) {
            return
        }

        if (!networkBadTipShown) {
            showTips(R.string.device_call_current_network_bad)
            networkBadTipShown = true
        }
    }

    fun handleDeviceSleep() {
        TGLog.i(TAG, "[handleDeviceSleep]")
        VideoChatRequestDistribution.updateDeviceCallEndTimePoint(device.uuid)
        showTips(R.string.voice_call_finish)
        finishActivityWithDelayData.postValue(true)
    }

    fun mediaSource(): MediaSource {
        return mediaSourceViewModel.mediaSource()
    }

    private fun notifyFinishActivity() {
        finishActivityData.postValue(true)
    }

    private fun showTips(@StringRes resId: Int) {
        // Only the log line is wrapped, so a failure while formatting never stops the tip from
        // being posted.
        runCatching {
            TGLog.i(TAG, "[showTips] 0x" + resId.toString(16))
        }
        // postValue works from any thread; two posts before the main thread runs deliver only the
        // later id.
        tipsData.postValue(resId)
    }

    override fun onBind() {
        TGLog.i(TAG, "[onBind] $this")
        TGLog.i(TAG, "[onBind] device = " + device.generateString())
        TGLog.i(TAG, "[onBind] requestMoment = " + requestMoment)

        // Children are bound before the observers below subscribe to their LiveData.
        bindViewModel(mediaSourceViewModel)
        bindViewModel(decorationViewModel)
        bindViewModel(responseViewModel)
        bindViewModel(countingViewModel)
        bindViewModel(callViewModel)

        responseViewModel.onAnsweredByOthers.observe(this) {
            showTips(R.string.video_chat_answered_by_others)
            finishActivityWithDelayData.postValue(true)
        }
        responseViewModel.onRingingTimeout.observe(this) {
            showTips(R.string.lock_bell_is_not_answered)
            finishActivityWithDelayData.postValue(true)
        }
        responseViewModel.onPictureDoorLockUnlockSuccess.observe(this) {
            finishActivityWithDelayData.postValue(true)
        }
        countingViewModel.onReachMaxChatDuration.observe(this) {
            handleDeviceSleep()
        }

        responseViewModel.onVideoChatAnswered.observe(this) {
            // Answering cancels the pending cover post. With tumble supported, neither connect nor
            // counting is started by this observer.
            handler.clear()
            if (!isSupportTumble) {
                mediaSourceViewModel.connect()
                countingViewModel.startCounting()
            }
        }
        // true: finish at once, false: finish with delay
        responseViewModel.onVideoChatHangup.observe(this) {
            // A true value finishes at once; false goes through the delayed finish, like the other
            // ending events.
            if (it) {
                notifyFinishActivity()
            } else {
                finishActivityWithDelayData.postValue(true)
            }
        }

        mediaSourceViewModel.onVideoRendered.observe(this) {
            // The first rendered frame cancels the cover timer, so a fast render never triggers
            // the cover.
            finishCoverLoadTimer()
        }
        mediaSourceViewModel.onDeviceConnected.observe(this) {
            countingViewModel.updateCountingByDelayed()
        }
        mediaSourceViewModel.onDeviceConnecting.observe(this) {
            showNetworkBroken()
        }
        mediaSourceViewModel.onConnectionTimeout.observe(this) {
            handleConnectionTimeout()
        }
        mediaSourceViewModel.onDeviceRequireSleep.observe(this) {
            handleDeviceSleep()
        }
        mediaSourceViewModel.onDeviceCanceledCall.observe(this) {
            endCallByDeviceCancel()
        }
    }

    override fun onPause() {
        TGLog.i(TAG, "[onPause] $this")
        // 界面不可见时，设备接听则显示通知栏
        if (!unbound && responseViewModel.answered) {
            TGLog.i(TAG, "[life-cycle][onInvisible] showNotification")
            backgroundNotificationData.postValue(true)
        }
    }

    override fun onResume() {
        TGLog.i(TAG, "[onResume] $this")
        // 当界面恢复显示时，清除通知栏
        backgroundNotificationData.postValue(false)
    }

    override fun onUnbind() {
        // Makes onUnbind idempotent, so the handler is cleared and the notification flag reset
        // once.
        if (unbound) {
            return
        }
        TGLog.i(TAG, "[onUnbind] $this")
        handler.clear()
        backgroundNotificationData.postValue(false)
        unbound = true
    }
}

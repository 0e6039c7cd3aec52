/*
 * Tracks how long a video call has lasted and when it must end for this device. startCounting
 * starts a one-second talk-time tick on counterHandler. It then works out the remaining time,
 * either from the call-time configuration measured from requestMoment or from a moment returned by
 * the server. countDownToMaxVideoChatDuration uses maxDurationHandler to schedule the end signal
 * and, about eleven seconds before it, a per-second countdown that refreshCountDown runs on
 * countDownHandler. Results leave as LiveData strings and a Boolean. onUnbind cancels the query,
 * clears all three handlers and resets counting, so a later updateCountingByDelayed starts
 * counting again.
 */
package com.brirolin.feature.video.call.chat.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.brirolin.base.toolkit.clear
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.core.backend.service.request.Http
import com.brirolin.feature.video.call.configure.DeviceCallTimeConfigure
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The class manages counting chat time and force end call for video chating.
 * The force end time is calculated from the device call-time configure (if [requestMoment] > 0),
 * otherwise it is retrieved from server.
 *
 * Each [calculateLeftVideoChatDuration] would cause a query to server (if [requestMoment] <= 0) , the calculation would depends on the current moment.
 */
class VideoChatCountingViewModel(private val device: DeviceItem , private val requestMoment : Long) : LifecycleViewModel() {

    companion object {
        private const val UUID_KEY = "uuid"
        private const val ONE_SECOND_MILLIS = 1000L
        private const val UPDATE_DELAY_MILLIS = 2000L
        private const val TAG = "_VideoChat_CountingViewModel_"
        private const val ADJUST_DELAY_MILLIS = 2000L
        /**
         * Starting value of the end-of-session countdown; hideChatDuration restores it each time
         * the countdown is scheduled for later.
         */
        private const val COUNTDOWN_SECONDS = 10
        /**
         * Sentinel end moment meaning the server has no moment yet; calculateLeftVideoChatDuration
         * reacts to it by retrying after UPDATE_DELAY_MILLIS.
         */
        private const val NOT_AVAILABLE_MOMENT = -2L
    }
    /**
     * Latest server query subscription; each remote calculation overwrites it, and onUnbind
     * disposes whichever one is current.
     */
    private var statusQueryDisposable: Disposable? = null
    private var countDownSeconds = COUNTDOWN_SECONDS
    /**
     * Seconds elapsed since startCounting, advanced by the talk tick; nothing here resets it, so
     * counting that restarts after onUnbind continues from the old value.
     */
    var talkDurationInSeconds = 0
    /**
     * True between startCounting and onUnbind; updateCountingByDelayed uses it to choose between
     * recalculating and starting from scratch.
     */
    private var counting = false
    /**
     * Separate handlers let each clear() cancel only its own chain: maxDurationHandler holds the
     * end signal, the countdown trigger and delayed retries; countDownHandler holds the per-second
     * countdown; counterHandler holds the talk tick.
     */
    private val maxDurationHandler = mainHandler()
    private val countDownHandler = mainHandler()
    private val counterHandler = mainHandler()

    private val chatTimeCountingMutable = MutableLiveData<String>()
    val updateChatTimeCounting : LiveData<String> = chatTimeCountingMutable

    private val sessionEndsCountdownMutable  = MutableLiveData<String>()
    val updateSessionEndsCountdown : LiveData<String> = sessionEndsCountdownMutable

    private val reachMaxChatDurationMutable = MutableLiveData<Boolean>()
    val onReachMaxChatDuration : LiveData<Boolean> = reachMaxChatDurationMutable

    override fun onBind() {
        TGLog.i(TAG , "[onBind] $this")
    }
    override fun onUnbind() {
        TGLog.i(TAG , "[onUnbind] $this")
        cancelAnsweredStatusQuery()
        maxDurationHandler.clear()
        countDownHandler.clear()
        counterHandler.clear()
        counting = false
    }
    /**
     * Posts the device uuid and maps the response to the end moment stored under that uuid key, in
     * seconds, as the log line compares it with currentTimeMillis / 1000. A null object or a
     * missing key yields 0, which the caller's filter drops because it is neither in the future
     * nor NOT_AVAILABLE_MOMENT.
     */
    fun queryRemoteDeviceLiveTime() : Observable<Long> {
        return Http.create()
                .path("/app/v1/device/live-time")
                .param(UUID_KEY , device.uuid)
                .post()
                .map {
                    var availableMoment = 0L
                    val data : JsonObject ?= it.asJsonObject()
                    if (null != data) {
                        TGLog.i(TAG , "[queryRemoteDeviceLiveTime][onSuccess] data = $data")
                        if (data.has(device.uuid)) {
                            availableMoment = data[device.uuid].asLong
                            TGLog.i(TAG , "[queryRemoteDeviceLiveTime][onSuccess] availableMoment = $availableMoment")
                            TGLog.i(TAG , "[queryRemoteDeviceLiveTime][onSuccess] currentMoment   = ${System.currentTimeMillis() / 1000}")
                        }
                    } else {
                        TGLog.i(TAG , "[queryRemoteDeviceLiveTime][onError] ${it.message}")
                    }
                    availableMoment
                }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }
    /**
     * Counting is set first so that a retry through updateCountingByDelayed recalculates instead
     * of starting again, and the tick starts before the remaining-time calculation, which may be
     * asynchronous.
     */
    fun startCounting() {
        counting = true
        scheduleTalkDurationTick()
        calculateLeftVideoChatDuration()
    }
    /**
     * The retry runs on maxDurationHandler, so a running talk tick on counterHandler keeps
     * running, and talkDurationInSeconds keeps its count. Counting not yet started starts here.
     */
    fun updateCountingByDelayed() {
        TGLog.i(TAG , "[updateCountingByDelayed] upddate call-time")
        maxDurationHandler.postDelayed({
            if (counting) calculateLeftVideoChatDuration() else startCounting()
        },UPDATE_DELAY_MILLIS)
    }
    private fun Long.isNotAvailableMoment() : Boolean {
        return this == NOT_AVAILABLE_MOMENT
    }
    /**
     * LiveData see [onReachMaxChatDuration]
     * count down when real-max-talk-time-left < 10s
     */
    private fun countDownToMaxVideoChatDuration(realMaxTalkTime : Long) {
        // A non-positive remaining time schedules nothing, so neither the end signal nor the
        // countdown is posted.
        if (realMaxTalkTime <= 0) {
            TGLog.i(TAG , "[countDownToMaxVideoChatDuration] ignore because realMaxTalkTime <= 0")
            return
        }
        TGLog.i(TAG , "[countDownToMaxVideoChatDuration] $realMaxTalkTime ms")
        // Clearing first drops any earlier end signal, countdown trigger or pending retry, so only
        // the newest calculation stays scheduled.
        maxDurationHandler.clear()
        maxDurationHandler.postDelayed({
            TGLog.i(TAG , "[countDownToMaxVideoChatDuration] reach max-talk-time !")
            reachMaxChatDurationMutable.postValue(true)
        },realMaxTalkTime)
        // Example: 30000 ms left gives 30000 - 10000 - 1000 = 19000 ms. At that point
        // refreshCountDown lowers 10 to 9 and shows 00:09, and the end signal fires at 30000 ms.
        val realMaxTalkTimeBefore10s= realMaxTalkTime - 10 * ONE_SECOND_MILLIS - ONE_SECOND_MILLIS
        if (realMaxTalkTimeBefore10s > 0) {
            // Resets countDownSeconds to COUNTDOWN_SECONDS and blanks the countdown text, since
            // the countdown is not due yet.
            hideChatDuration()
            maxDurationHandler.postDelayed({
                TGLog.i(TAG , "[countDownToMaxVideoChatDuration] in 10 s , will reach max-talk-time !")
                refreshCountDown()
            },realMaxTalkTimeBefore10s)
            TGLog.i(TAG , "[countDownToMaxVideoChatDuration] show count-down in $realMaxTalkTimeBefore10s ms")
        } else {
            // With under 11 s left the countdown starts partway through: 8500 ms gives 8 - 1 = 7,
            // which refreshCountDown lowers to 6 and shows as 00:06.
            countDownSeconds = (realMaxTalkTime / ONE_SECOND_MILLIS).toInt() - 1
            TGLog.i(TAG , "[countDownToMaxVideoChatDuration] show count-down now , countDown = $countDownSeconds")
            refreshCountDown()
        }
    }
    private fun calculateLeftVideoChatDuration() {
        // CALL-TIME : 基于请求时间配置
        if (requestMoment > 0) {
            TGLog.i(TAG , "[calculateLeftVideoChatDuration] use config from call-time")
            // Config path example: a 60 s configured maximum with 5 s elapsed since requestMoment
            // (both counted in seconds) gives 60000 - 5000 - 2000 = 53000 ms left.
            val deviceSettingMaxTalkTime = DeviceCallTimeConfigure.create(device.abilities).deviceConfigureMaxTalkTime() * ONE_SECOND_MILLIS
            countDownToMaxVideoChatDuration(deviceSettingMaxTalkTime - (System.currentTimeMillis() / ONE_SECOND_MILLIS - requestMoment) * ONE_SECOND_MILLIS - ADJUST_DELAY_MILLIS)
        } // OFFLINE-TIME : 基于服务器配置
        else {
            TGLog.i(TAG , "[calculateLeftVideoChatDuration] use config from remote live-time")
            // The filter keeps only end moments later than the current second, or the sentinel;
            // any other value leads to no scheduling at all.
            statusQueryDisposable = queryRemoteDeviceLiveTime()
                    .filter{ it > System.currentTimeMillis() / 1000 || it.isNotAvailableMoment()}
                    .subscribe{
                        if (it.isNotAvailableMoment()) {
                            updateCountingByDelayed()
                        } else {
                            // Results arrive on an io thread, so the scheduling moves onto
                            // maxDurationHandler; the moment in seconds becomes milliseconds left
                            // from now.
                            maxDurationHandler.post {
                                countDownToMaxVideoChatDuration(it * ONE_SECOND_MILLIS - System.currentTimeMillis())
                            }
                        }
                    }
        }
    }
    private fun cancelAnsweredStatusQuery() {
        TGLog.i(TAG , "[cancelAnsweredStatusQuery] ")
        statusQueryDisposable?.let {
            if (!it.isDisposed) {
                TGLog.i(TAG , "[cancelAnsweredStatusQuery] dispose answered status query")
                it.dispose()
            }
        }
    }
    /**
     * One-second tick that reposts itself; clearing first keeps a single chain alive even when it
     * is called again. Example: 75 seconds formats as 01:15.
     */
    private fun scheduleTalkDurationTick() {
        counterHandler.clear()
        counterHandler.postDelayed({
            talkDurationInSeconds ++
            @Suppress("RedundantFormatString")
            val talkDurationText = String.format("%02d:%02d", talkDurationInSeconds / 60, talkDurationInSeconds % 60)
            chatTimeCountingMutable.postValue(talkDurationText)
            scheduleTalkDurationTick()
        }, ONE_SECOND_MILLIS)
    }
    private fun hideChatDuration() {
        TGLog.i(TAG , "countChatDurationHide")
        countDownSeconds = COUNTDOWN_SECONDS
        countDownHandler.clear()
        sessionEndsCountdownMutable.postValue("")
    }
    /**
     * Decrements before showing, and reposts itself each second while the result is 0 or more.
     * Once the value drops below 0 it is clamped to 0, 00:00 is posted again and the chain stops.
     */
    private fun refreshCountDown() {
        if ((--countDownSeconds) >= 0) {
            countDownHandler.clear()
            countDownHandler.postDelayed({
                refreshCountDown()
            }, ONE_SECOND_MILLIS)
        }
        if (countDownSeconds < 0) {
            countDownSeconds = 0
        }
        @Suppress("RedundantFormatString")
        val html = String.format("%02d:%02d", countDownSeconds / 60, countDownSeconds % 60)
        TGLog.i(TAG , "[refreshCountDown] $html")
        sessionEndsCountdownMutable.postValue(html)
    }
}

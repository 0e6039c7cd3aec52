/*
 * Runs the receiving side of a device video call. When a request moment is present, it rings,
 * polls the cloud to see whether another member answered, and times out after a ring duration.
 * Otherwise it answers at once. The ringing timeout and the polling run on two separate
 * main-thread handlers, so either can be cleared without touching the other. Plain flags, read and
 * written on the main thread, gate answer() and the poll. Outcomes leave through LiveData events,
 * and the device is told of the answer once the media source reports a connection.
 */
package com.brirolin.feature.video.call.chat.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.brirolin.base.toolkit.clear
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.feature.media.play.ring.RingtoneManager
import com.brirolin.feature.video.call.configure.DeviceCallStateReport
import com.brirolin.feature.video.call.configure.DeviceCallTimeConfigure
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.brirolin.module.device.call.R
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.app.camera.Camera
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A requestMoment above zero marks a call that came from the device; zero or less means the user
 * started it, as hasRequestMoment checks.
 */
class VideoChatResponseViewModel(private val device: DeviceItem,
                                 private val requestMoment: Long,
                                 private val mediaSourceViewModel: VideoChatMediaSourceViewModel,
                                 private val countingViewModel: VideoChatCountingViewModel) : LifecycleViewModel() {

    /**
     * Holds only the ringing-timeout runnable, so answer() and onUnbind() can clear it without
     * disturbing queries.
     */
    private val ringingHandler = mainHandler()
    /**
     * Holds both the delayed poll and the posts that bring query results to the main thread;
     * clearing it drops pending results as well as the next poll.
     */
    private val queryHandler = mainHandler()

    /**
     * Built from the device abilities; it supplies the ring duration for a given request moment.
     */
    private val callTimeConfigure = DeviceCallTimeConfigure.create(device.abilities)

    private val answeredByOthersData = MutableLiveData<Boolean>()
    val onAnsweredByOthers: LiveData<Boolean> = answeredByOthersData

    private val answeredData = MutableLiveData<Boolean>()
    val onVideoChatAnswered: LiveData<Boolean> = answeredData

    private val hangupData = MutableLiveData<Boolean>()
    val onVideoChatHangup: LiveData<Boolean> = hangupData

    private val ringingTimeoutData = MutableLiveData<Boolean>()
    val onRingingTimeout: LiveData<Boolean> = ringingTimeoutData

    private val pictureUnlockData = MutableLiveData<Boolean>()
    val onPictureDoorLockUnlockSuccess: LiveData<Boolean> = pictureUnlockData

    /**
     * Set once by onUnbind; it makes onUnbind run its cleanup once and blocks answer() and late
     * poll results afterwards.
     */
    private var unbound = false
    private var ringingTimedOut = false
    /**
     * Keeps the answer control to one send even if onDeviceConnected emits several times.
     */
    private var answerSentToDevice = false
    private var ringtone: RingtoneManager? = null
    private var answeredByOthers = false
    private var ringDuration = 0L
    private var answeredQueryDisposable: Disposable? = null

    /**
     * Set true only by answer(); hangup() uses it to choose between reporting "hangup" and
     * "rejected".
     */
    var answered = false
        set(value) {
            field = value
        }

    override fun onBind() {
        TGLog.i(TAG, "[onBind] $this")
        TGLog.i(TAG, "[onBind] requestMoment $requestMoment")

        // Observed with this view model as lifecycle owner; each connection event tries to send
        // the answer, but the flag limits it to the first.
        mediaSourceViewModel.onDeviceConnected.observe(this, Observer {
            _sendAnswerToDevice()
        })

        // request from online
        if (hasRequestMoment()) {
            // Starts the timeout and the sound; the first answered-elsewhere poll runs
            // QUERY_INTERVAL_MS later.
            startRinging()
            scheduleAnsweredStatusQuery()
        }
        // initiative request
        else {
            answer()
        }
    }

    override fun onUnbind() {
        TGLog.i(TAG, "[onUnbind] $this")

        // A second call returns here, so the ringtone and handlers are not touched twice.
        if (unbound) {
            return
        }

        // Disposes any running query and clears queued result posts, so no result can act after
        // unbind.
        cancelAnsweredStatusQuery()

        ringtone?.stopPlay()

        ringingHandler.clear()

        unbound = true
    }

    /**
     * hung up current video chat
     */
    fun hangup() {
        TGLog.i(TAG, "[hangup] answered = $answered")

        // Example: if the user hangs up while it is still ringing, answered is false and
        // "rejected" is reported.
        val state = if(answered) {
            "hangup"
        } else {
            "rejected"
        }

        DeviceCallStateReport.reportCallState(device.uuid, state)


        // 上报挂断
        if (answered && requestMoment > 0) {
            // Only for device-originated calls that were answered.
            VideoChatRequestDistribution.updateHangupAfterAnswer(device.id, requestMoment)
        }

        // reject
        hangupData.postValue(true)
        // Sent on every hangup, answered or not, through the media source's camera, after the
        // hangup event is posted.
        mediaSourceViewModel.camera().sendIOCtrl(Camera.IOTYPE_CALL_STATE, AVIOCTRLDEFs.Tcis_AnswerToCall.parseContent(1))
    }

    fun pictureDoorLockUnlockSuccess() {
        pictureUnlockData.postValue(true)
    }

    /**
     * query answered status, since cloud will return INVALID_TIME if any household member answer current call
     */
    fun queryBeforeAnswer() {
        TGLog.i(TAG, "[queryBeforeAnswer] ")

        // Stops the periodic poll so it cannot race this query and post its own result.
        cancelAnsweredStatusQuery()

        // The result arrives on an io thread and is handed to the main thread, where the flags
        // are read and set.
        answeredQueryDisposable = queryRemoteAnsweredStatus().subscribe { result ->
            queryHandler.post {
                TGLog.i(TAG, "[queryBeforeAnswer] answered-by-others = $result")
                // Stored so any later answer() call also refuses once others have answered.
                answeredByOthers = result

                if (!answeredByOthers) {
                    answer()
                } else {
                    answeredByOthersData.postValue(true)
                }
            }
        }
    }

    /**
     * start to ring doorbell
     */
    fun startRinging() {
        // The value is used directly as a millisecond delay for the timeout below.
        ringDuration = callTimeConfigure.calculateRingDuration(requestMoment)

        // Clearing first means a repeated startRinging replaces the timeout rather than stacking a
        // second one.
        ringingHandler.clear()
        ringingHandler.postDelayed({
            TGLog.i(TAG, "[onRingingTimeout] not answered in $ringDuration seconds, finish.")

            // Set before the sound stops, so a later answer() is refused.
            ringingTimedOut = true

            ringtone?.stopPlay()
            ringingTimeoutData.postValue(true)
        }, ringDuration)

        ringtone = RingtoneManager.create(R.raw.doorbell)
        ringtone?.startPlay()

        TGLog.i(TAG, "[ringing] play ring duration for ${ringDuration / 1000} second")
    }

    /**
     * answer current video chat
     */
    fun answer() {
        // answered by others
        if (answeredByOthers) {
            return
        }

        // ringing timed out
        if (ringingTimedOut) {
            return
        }

        if (unbound) {
            return
        }

        // Reached only while bound, not timed out and not answered elsewhere; the state is
        // reported before the ring stops.
        DeviceCallStateReport.reportCallState(device.uuid, "answered")

        TGLog.i(TAG, "[answer] ...")

        ringtone?.stopPlay()
        ringingHandler.clear()

        answered = true

        TGLog.i(TAG, "[answer] try to connect ...")

        // Records the answer for the incoming request; user-started calls skip this.
        if (requestMoment > 0) {
            VideoChatRequestDistribution.updateAnswered(device.uuid, requestMoment)
        }

        answeredData.postValue(true)
    }

    private fun _sendAnswerToDevice() {
        if (answerSentToDevice) {
            return
        }

        // Only device-originated calls send the answer control, yet the flag below is set in both
        // branches, so this check runs once.
        if (hasRequestMoment()) {
            mediaSourceViewModel.camera().sendIOCtrl(
                    1104,
                    AVIOCTRLDEFs.Tcis_AnswerToCall.parseContent(CALL_STATE_ANSWERED))
            TGLog.i(TAG, "[sendAnswerToDevice] send CALL_STATE_ANSWERED to device")
        } else {
            TGLog.i(TAG, "[sendAnswerToDevice] no need to send CALL_STATE_ANSWERED to device")
        }

        answerSentToDevice = true
    }

    private fun queryRemoteAnsweredStatus(): Observable<Boolean> {
        return countingViewModel.queryRemoteDeviceLiveTime()
                .map {
                    // A live time equal to INVALID_TIME maps to true, meaning someone else
                    // answered; any other value maps to false.
                    it == INVALID_TIME
                }.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

    private fun cancelAnsweredStatusQuery() {
        TGLog.i(TAG, "[cancelAnsweredStatusQuery] ")

        answeredQueryDisposable?.apply {
            if (!isDisposed) {
                TGLog.i(TAG, "[cancelAnsweredStatusQuery] dispose answered status query")
                dispose()
            }
        }

        // Removes both a pending delayed poll and any result post not yet run.
        queryHandler.clear()
    }

    /**
     * Each poll that returns false reschedules itself, so polling repeats every QUERY_INTERVAL_MS
     * until a checked flag changes or cancelAnsweredStatusQuery clears the handler.
     */
    private fun scheduleAnsweredStatusQuery() {
        queryHandler.clear()
        queryHandler.postDelayed({
            answeredQueryDisposable = queryRemoteAnsweredStatus().subscribe { result ->
                queryHandler.post {
                    // The flags are checked again here because the call may have been answered or
                    // unbound while the query ran.
                    if (!unbound && !answered && !answeredByOthers) {
                        answeredByOthers = result
                        if (answeredByOthers) {
                            answeredByOthersData.postValue(true)
                        } else {
                            scheduleAnsweredStatusQuery()
                        }
                    }
                }
            }
        }, QUERY_INTERVAL_MS)
    }

    private fun hasRequestMoment(): Boolean {
        return requestMoment > 0
    }

    companion object {
        private const val TAG = "_VideoChat_ResponseViewModel_"

        /**
         * Payload of the answer control sent by _sendAnswerToDevice.
         */
        const val CALL_STATE_ANSWERED = 1
        const val CALL_STATE_REJECTED = 2

        private const val QUERY_INTERVAL_MS = 1000L
        /**
         * The live time the cloud returns once the call has been answered elsewhere.
         */
        private const val INVALID_TIME = -2L
    }
}

/*
 * Wraps one device's camera link as the media source of a video call and turns connection,
 * call-state, frame and render events into LiveData for the UI. The constructor derives capability
 * flags from the device's attrs and abilities. onBind builds the CameraMediaSource with a
 * time-limited reconnection strategy and registers the listeners. connect() must then be called,
 * because connection-state callbacks are ignored until it sets connectRequested. On connection,
 * startReceiving enables video and audio once per instance, and for dual-camera devices onResume
 * and onPause toggle the mini view; hang-up, cancel or disconnect requests turn reconnection off
 * and post an event.
 */
package com.brirolin.feature.video.call.chat.vm

import androidx.core.util.Consumer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brirolin.base.toolkit.TGThreadPool
import com.brirolin.feature.media.play.render.MediaPlayRenderListener
import com.brirolin.feature.media.play.render.MediaPlayTimestampListener
import com.brirolin.feature.media.source.api.MediaSource
import com.brirolin.feature.media.source.api.MediaSourceDataListener
import com.brirolin.feature.media.source.impl.CameraMediaSource
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.brirolin.module.camera.reconnection.LimitTimeReconnectionStrategy
import com.brirolin.module.camera.reconnection.ReconnectionStrategy
import com.brirolin.module.device.feature.DeviceInteraction
import com.tg.app.camera.Camera
import com.tg.app.camera.CameraCMDHelper
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.helper.DeviceTypeHelper
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.OnICameraListener

/**
 * device feeds the capability checks in init and is passed through DeviceItem.createBasicDevice
 * when the media source is built.
 */
class VideoChatMediaSourceViewModel(private val device: DeviceItem) : LifecycleViewModel() {

    companion object {
        private const val TAG = "_VideoChat_MediaSourceViewModel_"

        /**
         * Given to LimitTimeReconnectionStrategy in initMediaSource; when it reports no more
         * retries, onConnectionTimeout receives true.
         */
        private const val RECONNECTION_TIME_LIMIT_MS = 20_000L

        @Deprecated("")
        private const val TAKE_ACTION_ON_DATA_RECEIVE_TIMEOUT = false

        /**
         * Both call-state values are routed to handleDeviceCanceledCall, so a device hang-up and a
         * cancel look the same to observers.
         */
        private const val CALL_STATE_DEVICE_HANG_UP = 3

        private const val CALL_STATE_CANCELED = 4

    }

    // device info

    var isConnectedSuccess = false

    /**
     * Set on the first successful connection and never cleared here, unlike isConnectedSuccess.
     */
    var connectedBefore = false

    /**
     * Set by the hang-up, cancel and disconnect-request handlers and never reset within this
     * class.
     */
    var deviceRequestDisconnect = false

    var deviceSupportVideoTransport = true

    var deviceSupportAudioTransport = true

    var deviceSupportTalkback = true

    /**
     * False for picture-only devices; handleCameraConnected then posts onVideoRendered without
     * waiting for a first frame.
     */
    var videoTransportPersistent = true

    var deviceDualCamera = false

    /**
     * Records that startShowMini was issued, so onPause calls stopShowMini only after a matching
     * start.
     */
    private var showingMini = false

    /**
     * Assigned in initMediaSource during onBind; every method that reads it before onBind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraMediaSource: CameraMediaSource


    // media state

    private var receiveStarted = false

    /**
     * Also gates onPlayerViewClick, so player switching only works after the first frame has been
     * drawn.
     */
    var videoRendered = false

    // listeners

    private lateinit var onICameraListener: OnICameraListener

    private lateinit var onDeviceUpdateCallState: Consumer<Int>

    /**
     * Posts true on every timestamp callback; observers get a stream of ticks, not a value.
     */
    val mediaPlayTimestampListener: MediaPlayTimestampListener = MediaPlayTimestampListener{
        mutableOnVideoPlayUpdated.postValue(true)
    }

    val mediaRenderListener: MediaPlayRenderListener = object : MediaPlayRenderListener {

        override fun onVideoFirstFrameRendered() {
            TGLog.i(TAG, "[onVideoFirstFrameRendered] ")
            videoRendered = true
            mutableOnVideoRendered.postValue(true)
        }

        override fun onVideoSizeChanged(width: Int, height: Int, reverse: Boolean) {

        }

        override fun onVideoPlayStateChanged(isStart: Boolean) {

        }
    }

    val mediaSourceDataListener: MediaSourceDataListener = object : MediaSourceDataListener {
        override fun onReceiveVideoFrames(frame: AVFrames?) {
            if (frame != null) {
                // Posts the byte length of each non-null video frame, not its pixel dimensions.
                mutableOnVideoSize.postValue(frame.data.size)
            }
        }

        override fun onReceiveAudioFrames(frames: AVFrames?) {

        }

    }

    // lives

    private val mutableOnDeviceRequireSleep = MutableLiveData<Boolean>()

    val onDeviceRequireSleep : LiveData<Boolean> = mutableOnDeviceRequireSleep

    private val mutableOnConnectionTimeout = MutableLiveData<Boolean>()

    val onConnectionTimeout : LiveData<Boolean> = mutableOnConnectionTimeout

    private val mutableOnVideoRendered = MutableLiveData<Boolean>()

    val onVideoRendered : LiveData<Boolean> = mutableOnVideoRendered

    private val mutableOnVideoSize = MutableLiveData<Int>()

    val onVideoSize : LiveData<Int> = mutableOnVideoSize

    private val mutableOnVideoPlayUpdated = MutableLiveData<Boolean>()

    val onVideoPlayUpdated : LiveData<Boolean> = mutableOnVideoPlayUpdated

    private val mutableOnDeviceConnected = MutableLiveData<Boolean>()

    val onDeviceConnected : LiveData<Boolean> = mutableOnDeviceConnected

    private val mutableOnDeviceConnecting = MutableLiveData<Boolean>()

    val onDeviceConnecting : LiveData<Boolean> = mutableOnDeviceConnecting

    private val mutableOnReceiveDeviceCommand = MutableLiveData<Pair<Int,ByteArray>>()

    val onReceiveDeviceCommand : LiveData<Pair<Int,ByteArray>> = mutableOnReceiveDeviceCommand

    private val mutableOnDeviceCanceledCall = MutableLiveData<Boolean>()

    val onDeviceCanceledCall : MutableLiveData<Boolean> = mutableOnDeviceCanceledCall

    /**
     * Starts at index 0; onPlayerViewClick changes it only for dual-camera devices.
     */
    private val mutableSelectedPlayerIndex = MutableLiveData<Int>(0)

    val selectedPlayerIndex : MutableLiveData<Int> = mutableSelectedPlayerIndex


    // connection

    private var connectRequested = false
    /**
     * Set by the first onUnbind so later calls return early and the connection-state listener
     * stops acting.
     */
    private var unbound = false


    init {
        // Both checks can apply: a device matching both still ends with talkback and persistent
        // video off, and audio is turned off only by the first.
        if (DeviceItemHelper.onlyPicture(device.attrs)) {
            TGLog.i(TAG, "[init] device supports only picture")
            deviceSupportAudioTransport = false
            deviceSupportTalkback = false
            videoTransportPersistent = false
        }
        if(DeviceItemHelper.onlyAudioAndPicture(device.attrs)){
            TGLog.i(TAG, "[init] device supports only picture and audio")
            deviceSupportTalkback = false
            videoTransportPersistent = false
        }
        // Either the attrs category or the abilities entry is enough to enable the dual-camera
        // paths in onResume, onPause and startVideoStream.
        if(DeviceTypeHelper.isContains(device.attrs,"category","ipc-2ch") || DeviceTypeHelper.isContains(device.abilities,"MultiChannels","2-composed")){
            deviceDualCamera = true
        }
    }

    /**
     * Disabling reconnection first keeps the strategy from redialing a device that ended the call.
     */
    private fun handleDeviceCanceledCall() {
        TGLog.i(TAG, "[onDeviceCanceledCall] ")
        deviceRequestDisconnect = true
        cameraMediaSource.cameraInteraction().reconnectionStrategy().setEnable(false)
        mutableOnDeviceCanceledCall.postValue(true)
    }

    fun camera(): Camera = cameraMediaSource.cameraInteraction().camera()

    /**
     * connectRequested must be set before the connection callbacks arrive, or
     * receiveUpdateConnectStates drops them.
     */
    fun connect() {
        TGLog.i(TAG, "[connect] ")
        connectRequested = true
        cameraMediaSource.cameraInteraction().connect()
        mutableOnDeviceConnecting.postValue(true)
    }

    fun mediaSource(): MediaSource = cameraMediaSource



    override fun onBind() {
        TGLog.i(TAG, "[onBind] $this")
        TGLog.i(TAG, "[onBind] ———— device = ${device.generateString()}")
        TGLog.i(TAG, "[onBind] ———— deviceSupportVideoTransport = $deviceSupportVideoTransport")
        TGLog.i(TAG, "[onBind] ———— deviceSupportAudioTransport = $deviceSupportAudioTransport")
        TGLog.i(TAG, "[onBind] ———— deviceSupportTalkback = $deviceSupportTalkback")
        TGLog.i(TAG, "[onBind] ———— videoTransportPersistent = $videoTransportPersistent")

        initMediaSource()
    }



    override fun onPause() {
        TGLog.i(TAG, "[onPause] $this")
        // Only stops the mini view if the camera is still connected; otherwise showingMini stays
        // true.
        if(deviceDualCamera && showingMini){
            if(cameraMediaSource.cameraInteraction().camera().isConnected){
                TGLog.i(TAG, "[onResume] stopShowMini")
                showingMini = false
                cameraMediaSource.cameraInteraction().camera().stopShowMini()
            }
        }
    }

    fun onPlayerViewClick(index: Int) {
        if(deviceDualCamera && videoRendered){
            // For example, with index 0 selected, a click on 1 posts 1 and a second click on 0
            // posts 0; a click on the selected index does nothing.
            if(index == mutableSelectedPlayerIndex.value){
                return
            }
            mutableSelectedPlayerIndex.postValue(index)
        }

    }

    override fun onResume() {
        TGLog.i(TAG, "[onResume] $this")
        // Requires a completed connection in addition to a live camera, so resuming before the
        // first connect does not start the mini view.
        if(deviceDualCamera && isConnectedSuccess){
            if(cameraMediaSource.cameraInteraction().camera().isConnected){
                TGLog.i(TAG, "[onResume] startShowMini")
                showingMini = true
                cameraMediaSource.cameraInteraction().camera().startShowMini()
            }
        }
    }

    override fun onUnbind() {
        if(unbound){
            return
        }
        TGLog.i(TAG, "[onUnbind] $this")
        // Reconnection is disabled before the listeners are detached so no retry starts while the
        // callbacks are being removed.
        cameraMediaSource.cameraInteraction().reconnectionStrategy().setEnable(false)
        cameraMediaSource.cameraInteraction().removeOnICameraListeners(onICameraListener)
        cameraMediaSource.cameraInteraction().camera().onDeviceUpdateCallState = null
        unbound = true
    }


    fun pauseVideo() {
        cameraMediaSource.pause()
    }

    fun resumeVideo() {
        cameraMediaSource.resume()
    }


    fun startVideoStream() {
        // Dual-camera devices also get the mini view and a stream-control command right after
        // video receive is enabled.
        cameraMediaSource.cameraLiveControl().enableVideoReceive()
        if(deviceDualCamera){
            showingMini = true
            cameraMediaSource.cameraInteraction().camera().startShowMini()
            CameraCMDHelper(cameraMediaSource.cameraInteraction().camera()).setStreamCtrlCMD(1,1)
        }
    }

    private fun handleDeviceRequireDisconnect() {
        TGLog.i(TAG, "[onDeviceRequireDisconnect] ")
        deviceRequestDisconnect = true
        cameraMediaSource.cameraInteraction().reconnectionStrategy().setEnable(false)
        mutableOnDeviceRequireSleep.postValue(true)
    }

    /**
     * Runs for every STATE_CONNECTED callback, including those after a reconnect; startReceiving
     * then does nothing because receiveStarted is already true.
     */
    private fun handleCameraConnected() {
        TGLog.i(TAG, "[onCameraConnected]")
        mutableOnDeviceConnected.postValue(true)

        // maybe already rendered
        if (videoRendered || !videoTransportPersistent) {
            mutableOnVideoRendered.postValue(true)
        }

        startReceiving()

        isConnectedSuccess = true

        connectedBefore = true

        // Fetches the device feature list after each connection through a fresh DeviceInteraction
        // for the current camera.
        DeviceInteraction.create(this@VideoChatMediaSourceViewModel.camera()).getFeatureList()
    }




    /**
     * Reads the capability flags fixed in init; a picture-only device enables only video, and
     * audio is skipped.
     */
    fun startReceiving() {
        if (receiveStarted) {
            return
        }
        if (deviceSupportVideoTransport) {
            startVideoStream()
        }
        if (deviceSupportAudioTransport) {
            cameraMediaSource.cameraLiveControl().enableAudioReceive()
        }
        receiveStarted = true
    }





    /**
     * The listener objects are stored in fields so onUnbind can remove the exact instances that
     * were added here.
     */
    private fun initMediaSource() {
        val reconnectionStrategy = LimitTimeReconnectionStrategy(RECONNECTION_TIME_LIMIT_MS).apply {
            setCallback( object : ReconnectionStrategy.Callback {
                override fun onRetry() {
                    TGLog.i(TAG, "[ReconnectionStrategy][onRetry] ")
                    // Each retry posts onDeviceConnecting again, so the UI sees a connecting state
                    // on every attempt.
                    mutableOnDeviceConnecting.postValue(true)
                }

                override fun onNoMoreRetry() {
                    TGLog.i(TAG, "[ReconnectionStrategy][onNoMoreRetry] ")
                    mutableOnConnectionTimeout.postValue(true)
                }
            })
        }

        TGLog.i(TAG, "[initMediaSource] reconnectionStrategy = $reconnectionStrategy")

        onICameraListener = object : OnICameraListener {
            @Deprecated("Deprecated in Java")
            override fun receiveUpdateConnectStates(state: Int) {
                // Callbacks before connect() or after onUnbind are dropped, which also keeps
                // handlers from running on a released view model.
                if (!unbound && connectRequested) {
                    when (state) {
                        Camera.STATE_CONNECTED -> {
                            handleCameraConnected()
                        }
                        // device asks to disconnect
                        20 -> {
                            // The value 20 is handled like a device request to disconnect:
                            // reconnection stops and onDeviceRequireSleep is posted.
                            handleDeviceRequireDisconnect()
                        }
                        else -> {
                            // Any other state clears isConnectedSuccess, which blocks onResume
                            // from starting the mini view until STATE_CONNECTED arrives again.
                            isConnectedSuccess = false
                        }
                    }
                }
            }

            @Deprecated("Deprecated in Java")
            override fun receiveIOCtrlData(proType: Int, data: ByteArray) {
               // Setting the value on the UI thread delivers every command pair; postValue would
               // keep only the latest when several arrive before the main thread runs.
               TGThreadPool.executeOnUiThread { mutableOnReceiveDeviceCommand.value = Pair(proType,data) }
            }
        }

        // Values other than the two call-state constants are only logged.
        onDeviceUpdateCallState = Consumer{
            TGLog.i(TAG, "呼叫状态 $it")
            when(it){
                CALL_STATE_DEVICE_HANG_UP -> {
                    handleDeviceCanceledCall()
                }
                CALL_STATE_CANCELED -> {
                    handleDeviceCanceledCall()
                }
            }
        }

        // Listeners are attached inside apply, right after the strategy is set, so no connection
        // event can precede their registration once connect() is called.
        cameraMediaSource = CameraMediaSource(DeviceItem.createBasicDevice(device)).apply {
            setSourceMode(1)
            cameraLiveControl().setStreamQuality(1)
            cameraInteraction().setReconnectionStrategy(reconnectionStrategy)
            cameraInteraction().setTransportMedia(false)

            // 连接状态
            cameraInteraction().addOnICameraListeners(onICameraListener)
            // 呼叫状态
            cameraInteraction().camera().onDeviceUpdateCallState = onDeviceUpdateCallState

        }
    }





}

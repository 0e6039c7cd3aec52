/*
 * Collects on-screen status for a device during a video call from events in mediaSourceViewModel.
 * When the device reports connected, two polling loops start. Every 10 seconds battery and signal
 * queries go to the camera, and every second the byte and frame counters fed by video events
 * become a speed and a frame rate. Replies to device commands are routed by command code to the
 * battery or signal parser. Each loop stops reposting once the camera is not connected, onUnbind
 * clears both handlers, and signal, speed and frame-rate values are posted only when their
 * per-device, per-user preference is on.
 */
package com.brirolin.feature.video.call.chat.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaldefen.helper.BatteryHelper
import com.brirolin.base.toolkit.clear
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.tg.app.camera.Camera
import com.tg.appcommon.android.Packet
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceTypeHelper

class VideoChatDecorationViewModel(private val device : DeviceItem , private val mediaSourceViewModel: VideoChatMediaSourceViewModel) : LifecycleViewModel() {
    companion object {
        private const val ONE_SECOND_MILLIS = 1000L
        private const val CONNECTION_CHECK_DELAY_MILLIS = 10 * ONE_SECOND_MILLIS
        private const val TAG = "_VideoChat_DecorationViewModel_"
    }
    /**
     * User id read in onBind; it is appended after the device uuid in each preference key and
     * passed to BatteryHelper.
     */
    private var preUserId = 0
    private val deviceStatusHandler = mainHandler()
    private val statisticsHandler = mainHandler()
    private val batteryStatusMutable = MutableLiveData<Pair<Int , Int>>()
    val updateBatteryStatus : LiveData<Pair<Int , Int>> = batteryStatusMutable

    private val signalStatusMutable = MutableLiveData<Pair<Int , Int>>()
    val updateSignalStatus : LiveData<Pair<Int , Int>> = signalStatusMutable

    private val speedMutable = MutableLiveData<Float>()
    val updateSpeed : LiveData<Float> = speedMutable

    private val frameRateMutable = MutableLiveData<Int>()
    val updateFrameRate : LiveData<Int> = frameRateMutable

    override fun onBind() {
        TGLog.i(TAG , "[onBind] $this")
        preUserId = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext() , "pre_user_id")
        // Each connected event restarts both loops; the clear() at the start of each loop keeps a
        // repeated event from running duplicate chains.
        mediaSourceViewModel.onDeviceConnected.observe(this) {
            checkDeviceStatus()
            refreshStatistics()
        }
        mediaSourceViewModel.onReceiveDeviceCommand.observe(this) {
            // The first element is a command code and the second is a payload cast to ByteArray;
            // codes other than the two handled here are ignored.
            when(it.first) {
                1063 -> {
                    onReceiveBatteryInfo(it.second as ByteArray)
                }
                1065 -> {
                    onReceiveSignalInfo(it.second as ByteArray)
                }
                else -> {

                }
            }
        }
        // Each true update counts one frame, and each size event adds its bytes; refreshStatistics
        // reads and resets both counters.
        mediaSourceViewModel.onVideoPlayUpdated.observe(this) {
            if (it) {
                frameCount ++
            }
        }
        mediaSourceViewModel.onVideoSize.observe(this) {
            accumulatedBitrateBytes += it
        }
    }
    override fun onUnbind() {
        TGLog.i(TAG , "[onUnbind] $this")
        deviceStatusHandler.clear()
        statisticsHandler.clear()
    }
    /**
     * Clears first so that only one 10-second chain exists; the repost is skipped once the camera
     * reports disconnected, and only a new connected event starts it again.
     */
    private fun checkDeviceStatus() {
        deviceStatusHandler.clear()
        queryBatteryStatus()
        querySignalLevel()
        if (mediaSourceViewModel.camera().isConnected) {
            deviceStatusHandler.postDelayed({checkDeviceStatus()},CONNECTION_CHECK_DELAY_MILLIS)
        }
    }
    // BATTERY
    private fun queryBatteryStatus() {
        // All three checks must pass; otherwise nothing is sent, and this loop produces no battery
        // value.
        if(BatteryHelper.showBattery(preUserId , device.uuid) && DeviceTypeHelper.isBattery(device.attrs) && mediaSourceViewModel.camera().isConnected) {
            mediaSourceViewModel.camera().sendIOCtrl(Camera.IOTYPE_GET_BATTERY, byteArrayOf(0))
            TGLog.i(TAG , "[queryBatteryStatus] command sent.")
        } else {
            TGLog.i(TAG , "[queryBatteryStatus] not battery device !")
        }
    }
    private fun onReceiveBatteryInfo(data : ByteArray) {
        // Two little-endian ints at offsets 0 and 4 become the mode and the power, which are
        // posted together as one Pair.
        val batteryMode = Packet.byteArrayToInt_Little(data, 0)
        val batteryPower = Packet.byteArrayToInt_Little(data, 4)
        TGLog.i(TAG , "[onReceiveBatteryInfo] batteryMode = $batteryMode, batteryPower = $batteryPower")
        postBatteryStatus(batteryMode , batteryPower)
    }
    private fun postBatteryStatus(batteryMode : Int , batteryPower : Int) {
        batteryStatusMutable.postValue(Pair(batteryMode , batteryPower))
    }
    // SIGNAL
    private fun querySignalLevel() {
        if (PreferenceUtil.getBoolean(TGApplicationBase.getApplicationContext() , "pre_settings_signal_uuid_${device.uuid}$preUserId")) {
            if (mediaSourceViewModel.camera().isConnected) {
                mediaSourceViewModel.camera().sendIOCtrl(Camera.IOTYPE_GET_SIGNAL, byteArrayOf(0))
                TGLog.i(TAG , "[querySinalLevel] command sent.")
            } else {
                TGLog.i(TAG , "[querySinalLevel] isConnected !")
            }
        }
    }
    private fun onReceiveSignalInfo(data : ByteArray) {
        // The preference is checked again on each reply, and a level of -1 is dropped, so
        // observers keep the last posted value.
        if (PreferenceUtil.getBoolean(TGApplicationBase.getApplicationContext() , "pre_settings_signal_uuid_${device.uuid}$preUserId")) {
            val activeType = Packet.byteArrayToInt_Little(data, 0)
            val signalLevel = Packet.byteArrayToInt_Little(data, 4) // -1表示获取失败
            TGLog.i(TAG , "[onReceiveBatteryInfo] activeType = $activeType, signalLevel = $signalLevel")
            if (signalLevel != -1) {
                postSignalStatus(activeType , signalLevel)
            }
        }
    }
    private fun postSignalStatus(activeType : Int , signalLevel : Int) {
        signalStatusMutable.postValue(Pair(activeType , signalLevel))
    }
    /**
     * Runs once per second while the camera is connected; each run reports and resets the counters
     * gathered since the previous run.
     */
    private fun refreshStatistics() {
        statisticsHandler.clear()
        updateBitrate() // SPEED
        reportFrameRate() // FRAME RATE
        if (mediaSourceViewModel.camera().isConnected) {
            statisticsHandler.postDelayed({
                refreshStatistics()
            },ONE_SECOND_MILLIS)
        }
    }
    private var accumulatedBitrateBytes = 0
    private fun updateBitrate() {
        if (PreferenceUtil.getBoolean(TGApplicationBase.getApplicationContext() , "pre_settings_bitrate_uuid_${device.uuid}$preUserId")) {
            // Bytes since the last one-second run, as kilobits: 64000 bytes give 64000 * 8 / 1024
            // = 500.0. The counter resets only while the preference is on, so with it off the
            // bytes keep adding up.
            val speedKbs = accumulatedBitrateBytes * 8 / 1024.0f
            accumulatedBitrateBytes = 0
            speedMutable.postValue(speedKbs)
        }
    }
    private var frameCount = 0
    private fun reportFrameRate() {
        if (PreferenceUtil.getBoolean(TGApplicationBase.getApplicationContext() , "pre_settings_frame_rate_uuid_${device.uuid}$preUserId")) {
            // Frames counted since the last run stand for frames per second, so 15 updates post
            // 15; as with bitrate, the reset happens only while the preference is on.
            val realFrameCount = frameCount
            frameCount = 0
            frameRateMutable.postValue(realFrameCount)
        }
    }
}

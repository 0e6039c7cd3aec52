/*
 * Runs a full-screen video call with one device, keeping the screen on and showing it over the
 * lock screen. onCreate reads the device, the trigger moment and an optional push payload from the
 * intent. It then builds the view model, builds the UI component that receives that view model,
 * binds both, registers for ring broadcasts and starts a one-off online-status query. The device's
 * online state lives in device.is_open, which is written both by that query's callback and by
 * DeviceStatusChange events from EventBus; only the event path also toggles the closed overlay and
 * pauses or resumes video. onDestroy undoes the EventBus and broadcast registrations and restores
 * the AudioDecoder flag that onCreate cleared.
 */
package com.brirolin.feature.video.call.chat

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brirolin.base.toolkit.StatusBarUtil
import com.brirolin.feature.video.call.chat.ui.VideoChatComposeUiComponent
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.feature.video.call.query.VideoChatQueryActivity
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.business.VideoChatContainer
import com.tg.appcommon.event.DeviceStatusChange
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.http.entity.ThingModelBean
import com.tg.data.media.AudioDecoder
import com.tg.helper.ThinkModelHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * The class is open so a subclass can override createViewDelete to supply its own UI component
 * while keeping this lifecycle.
 */
open class VideoChatActivity : LifecycleComponentsActivity(), VideoChatContainer {
    companion object {
        const val TAG = "_VideoChat_ChatActivity_"
        /**
         * A local broadcast with this action closes the call screen through RingRequestReceiver.
         */
        const val INTENT_ACTION_RING: String = "ring_request"
    }

    /**
     * All four lateinit fields are assigned in onCreate, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoChatComposeViewModel: VideoChatComposeViewModel
    lateinit var videoChatComposeUiComponent: VideoChatComposeUiComponent
    lateinit var device: DeviceItem
    lateinit var binding: BrirolinActivityDeviceCallBinding
    var isTumble: Boolean = false
    /**
     * A single instance per activity lets onDestroy unregister the exact object that onCreate
     * registered.
     */
    val ringReceiver: RingRequestReceiver = RingRequestReceiver()
    /**
     * This flag lets onResume skip the media-capture resume on the first pass, when nothing has
     * been paused yet.
     */
    var isFirstTime: Boolean = true

    /**
     * The receiver is an inner class so its fallback branch can finish the activity that owns it.
     */
    inner class RingRequestReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent,
        ) {
            //收到设备的占线，挂断消息
            TGLog.i(
                "BrirolinMessageReceiver",
                "DeviceBroadCastReceiver onReceive ACTION_DEVICE_CANCELLED, but context is not VideoChatActivity or VideoChatQueryActivity",
            )
            // The log line above runs for every intent, but only the ring action closes anything.
            if (INTENT_ACTION_RING == intent.action) {
                TGLog.i(
                    "BrirolinMessageReceiver",
                    "DeviceBroadCastReceiver onReceive ACTION_DEVICE_CANCELLED",
                )
                // If the delivering context is neither call screen, the else branch finishes the
                // activity that registered this receiver.
                if (context is VideoChatActivity) {
                    context.finish()
                } else if (context is VideoChatQueryActivity) {
                    context.finish()
                } else {
                    this@VideoChatActivity.finish()
                }
            }
        }
    }

    /**
     * This applies only to vertical devices. It reads the thing model's private_mode property and
     * sets is_open without touching any views. For example, a property of 1.0 becomes "1.0", which
     * means online, so is_open is set to 1. A missing property becomes "null" and an integer 1
     * becomes "1"; both count as shut down, so is_open is set to 0.
     */
    private fun syncDeviceOnlineStatus() {
        val deviceUuid = device.uuid
        if (DeviceItemHelper.isVerticalDevice(device)) {
            ThinkModelHelper.getInstance()
                .getThingModelBean(
                    deviceUuid,
                    object : ThinkModelHelper.ThinkModelBeanCallBack {
                        override fun success(thingModelBean: ThingModelBean) {
                            TGLog.i(
                                TAG,
                                "getThingModel =-=thingModelBean===$thingModelBean",
                            )
                            val state =
                                (thingModelBean.getProperty("private_mode") as Any?).toString()
                            val type: String
                            val status: String
                            val uuid = thingModelBean.deviceId
                            if (state.equals("1.0", ignoreCase = true)) {
                                type = "DEVICE_ONLINE"
                                status = "1"
                            } else {
                                type = "DEVICE_SHUTDOWN"
                                status = "0"
                            }
                            // A thing model returned for a different device id leaves is_open
                            // unchanged.
                            if (uuid == device.uuid) {
                                // Because type and status are always assigned together above, this
                                // test has the same outcome as the private_mode check.
                                if ("DEVICE_SHUTDOWN" == type || "0" == status) {
                                    Log.i(
                                        TAG,
                                        "Device is offline: $uuid",
                                    )
                                    device.is_open = 0
                                } else {
                                    Log.i(
                                        TAG,
                                        "Device is online: $uuid",
                                    )
                                    device.is_open = 1
                                }
                            }
                        }
                    },
                )
        }
    }

    /**
     * 配置窗口属性
     */
    private fun configureWindow() {
        // requestWindowFeature must run before setContentView, which is why onCreate calls
        // configureWindow first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // These flags wake the screen and show the call above the keyguard so an incoming call is
        // visible on a locked phone.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
        )
    }

    /**
     * 创建UI组件
     */
    open fun createViewDelete(
        activity: Activity,
        device: DeviceItem,
        callTimePoint: Long,
        binding: BrirolinActivityDeviceCallBinding,
        isSupportTumble: Boolean,
        extraMap: String,
    ): VideoChatComposeUiComponent =
        VideoChatComposeUiComponent(
            activity,
            device,
            callTimePoint,
            binding,
            videoChatComposeViewModel,
            isSupportTumble,
            extraMap,
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TGLog.i(TAG, "[onCreate] $this")
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)

        // 配置窗口
        configureWindow()

        supportActionBar?.hide()
        StatusBarUtil.setLightStatusBar(this, false)
        // Media sync by the assistant is disabled for as long as this screen exists; onDestroy
        // sets it back to true.
        AudioDecoder.ENABLE_MEDIA_SYNC_BY_ASSISTANT = false

        binding = BrirolinActivityDeviceCallBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        // 获取设备信息
        device =
            intent.getParcelableExtra<DeviceItem>("PARAM_DEVICE_ITEM")
                ?: throw IllegalStateException("device is null !")
        // Unlike the device extra, whose absence throws IllegalStateException above, a missing
        // tumble flag defaults to false.
        isTumble = (intent.getBooleanExtra("PARAM_DEVICE_ITEM_TUMBLE", false))
        // When the extra is missing, the default is the current time in whole seconds; for
        // example, 5999 ms becomes 5.
        val callTimePoint =
            intent.getLongExtra(
                "PARAM_CALL_TRIGGER_MOMENT",
                System.currentTimeMillis() / 1000,
            )

        val viewModel =
            VideoChatComposeViewModel(
                device,
                callTimePoint,
                isTumble,
            )
        bindViewModel(viewModel)
        // The field must be set before createViewDelete runs, because the UI component constructor
        // reads videoChatComposeViewModel rather than the local variable.
        videoChatComposeViewModel = viewModel

        var pushEventBean = intent?.getStringExtra("PARAM_PUSH_EVENT_BEAN")
        // A missing push payload becomes an empty string because createViewDelete takes a non-null
        // String.
        if (pushEventBean == null) {
            pushEventBean = ""
        }

        val uiComponent =
            createViewDelete(
                this,
                device,
                callTimePoint,
                binding,
                isTumble,
                pushEventBean,
            )
        bindUiComponent(uiComponent)
        videoChatComposeUiComponent = uiComponent
        TGLog.i(
            "BrirolinMessageReceiver",
            "registerReceiver for VideoChatActivity, action: " + INTENT_ACTION_RING,
        )
        // The receiver is registered with LocalBroadcastManager, so it only receives broadcasts
        // sent inside this app process.
        LocalBroadcastManager.getInstance(this@VideoChatActivity)
            .registerReceiver(ringReceiver, IntentFilter(INTENT_ACTION_RING))
        // The query completes asynchronously, and its result only updates device.is_open.
        syncDeviceOnlineStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        AudioDecoder.ENABLE_MEDIA_SYNC_BY_ASSISTANT = true
        // Unregistering here stops onDeviceStatusChange from reaching views after the activity is
        // gone.
        EventBus.getDefault().unregister(this)
        TGLog.i(
            "BrirolinMessageReceiver",
            "unregisterReceiver, action: " + INTENT_ACTION_RING,
        )
        LocalBroadcastManager.getInstance(this@VideoChatActivity).unregisterReceiver(ringReceiver)
    }

    /**
     * The handler is delivered on the main thread because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChange(msg: DeviceStatusChange) {
        Log.i(TAG, "onDeviceStatusChange called with message: $msg")
        val deviceStatusMessage = msg.params
        Log.i(TAG, "Received device status change: $deviceStatusMessage")
        // 解析 JSON 字符串并更新 UI
        try {
            // getString throws JSONException when uuid, status or type is missing; the handler
            // below logs it and leaves the state unchanged.
            val jsonObject = JSONObject(deviceStatusMessage!!)
            val uuid = jsonObject.getString("uuid")
            val status = jsonObject.getString("status")
            val type = jsonObject.getString("type")

            if (uuid == device.uuid) {
                // Either signal is enough to mark the device offline. For example, status "1" with
                // type DEVICE_SHUTDOWN still counts as offline; only a non-shutdown type with a
                // status other than "0" counts as online.
                if ("DEVICE_SHUTDOWN" == type || "0" == status) {
                    Log.i(
                        TAG,
                        "Device is offline: $uuid",
                    )
                    device.is_open = 0
                    // Going offline shows the closed overlay and pauses video. The online branch
                    // below reverses both steps.
                    binding.llVerticalVideoClose.visibility = View.VISIBLE
                    videoChatComposeViewModel.mediaSourceViewModel.pauseVideo()
                } else {
                    Log.i(
                        TAG,
                        "Device is online: $uuid",
                    )
                    device.is_open = 1
                    binding.llVerticalVideoClose.visibility = View.GONE
                    videoChatComposeViewModel.mediaSourceViewModel.resumeVideo()
                }
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Failed to parse device status message: " + e.message)
        }
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean {
        // The back key is consumed so it cannot leave the call screen; other keys go to the
        // default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        TGLog.i(TAG, "[onPause] Pausing media capture")
        // Capture is paused on every onPause. The matching resume happens in onResume from the
        // second call onward.
        videoChatComposeUiComponent.pauseMediaCapture()
    }

    override fun onResume() {
        super.onResume()
        // The first onResume follows onCreate with nothing paused, so resumeMediaCapture only runs
        // on later resumes.
        if (isFirstTime) {
            isFirstTime = false
        } else {
            TGLog.i(TAG, "[onResume] Resuming media capture")
            videoChatComposeUiComponent.resumeMediaCapture()
        }
    }
}

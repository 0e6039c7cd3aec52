/*
 * Routes doorbell and tumble video calls to a call screen and keeps per-device call records in
 * memory for the life of the process. canLaunchVideoChat screens a push event by tag, age and a
 * recorded hangup. launch then finishes any open call container and starts VideoChatQueryActivity.
 * That activity later asks resolveVideoChatDestination for the final screen class, trying
 * registered rules in order and falling back to VideoChatActivity. The maps hold, per device, the
 * answered trigger moment (sent as -1 on relaunch), the moment hung up after answering, and the
 * last disconnect time in milliseconds.
 */
package com.brirolin.feature.video.call.dispatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.brirolin.base.toolkit.AppUtil
import com.brirolin.base.toolkit.PhoneUtils
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.feature.video.call.chat.VideoChatActivity
import com.brirolin.feature.video.call.query.VideoChatQueryActivity
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.app.AppLifecycleCallbacks
import com.tg.appcommon.business.VideoChatContainer
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.PushEventBean
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * 视频呼叫请求分发
 */
object VideoChatRequestDistribution {
    //默认呼叫界面
    private val DEFAULT_ACTIVITY_CLASS = VideoChatActivity::class.java

    private const val TAG = "_VideoChat_RequestDistribution_"

    //超过xx秒不处理，认为是超时了
    const val TIMEOUT_SECONDS = 55
    //用户从呼叫页面挂断，退出后推送事件将忽略
    val hangupAfterAnswerMap: MutableMap<Long, Long> = HashMap()

    /**
     * resolveVideoChatDestination checks these rules in registration order, and the first rule
     * that returns a class wins.
     */
    val matchRules: MutableList<DistributionMatchRule> = ArrayList()

    //记录设备断开时间点
    val callEndTimePoints: MutableMap<String, Long> = HashMap()

    /**
     * 判断呼叫是否可接通
     *
     * @return true: 可接通; false:不可接通
     */
    fun canLaunchVideoChat(itemsBean: PushEventBean?): Boolean {
        // A null event or an empty tag is rejected before any time check.
        if (itemsBean == null || TextUtils.isEmpty(itemsBean.tag)) {
            return false
        }
        // Only the exact tag "doorbell" (case-sensitive) or "tumble" in any case gets past this
        // check.
        return if (!TextUtils.equals(itemsBean.tag, "doorbell") &&
            !StringUtils.equalsIgnoreCase(itemsBean.tag, "tumble")
        ) {
            false
        } else {
            // start_ts is compared as epoch seconds. With start_ts = 1000, the call can launch at
            // 1054 s (offset 54) but has timed out at 1055 s. A start_ts later than now gives a
            // negative offset, which passes.
            val offset: Long = System.currentTimeMillis() / 1000 - itemsBean.start_ts
            // A call inside the window is still refused when the same device and start_ts were
            // recorded by updateHangupAfterAnswer.
            offset < TIMEOUT_SECONDS && !VideoChatRequestDistribution.isHangupAfterAnswer(
                itemsBean.device_id,
                itemsBean.start_ts
            )
        }
    }

    //保证只会存在一个呼叫页面，释放掉其他的页面
    fun destroyCallActivity() {
        // When no lifecycle callbacks are available, nothing is finished.
        val appLifecycleCallbacks: AppLifecycleCallbacks? =
            TGApplicationBase.getAppLifecycleCallbacks()
        appLifecycleCallbacks?.activities()?.let { activities ->
            val needDestroy: MutableMap<Int, WeakReference<Activity>> = LinkedHashMap()
            // Any live VideoChatContainer counts, VideoChatQueryActivity included. Matches are
            // gathered first, so finish() never runs while the app's activity map is being
            // iterated.
            activities.entries.forEach { entry ->
                val activity = entry?.value as WeakReference<*>?
                if (activity?.get() is VideoChatContainer) {
                    needDestroy[entry.key] = entry.value!!
                }
            }
            needDestroy.entries.forEach { entry ->
                entry.value?.let { weakRef ->
                    val activity = weakRef.get()
                    // Cleared references are skipped, and activities that are already finishing
                    // are only logged.
                    if (activity != null) {
                        val isFinishing = activity.isFinishing
                        TGLog.i(
                            TAG, "[launch] perform destroy on activity : " + activity + ", " +
                                    "finishing = " + isFinishing
                        )
                        if (!isFinishing) activity.finish()
                    }
                }
            }
        }
    }

    /**
     * 获取设备上次断链的时间点（毫秒）
     */
    fun lastDeviceCallEndTimePoint(uuid: String): Long {
        // Returns 0 for a device with no recorded disconnect.
        return if (callEndTimePoints.containsKey(uuid)) callEndTimePoints[uuid]!! else 0
    }

    /**
     * 拉起呼叫页面
     *
     */
    fun launch(
        context: Context,
        uuid: String,
        triggerMoment: Long
    ) {
        // Defaults to no ringing skip, no tumble support and an empty push payload.
        launch(context, uuid, triggerMoment, false, false, "")
    }

    /**
     * 拉起呼叫页面
     *
     */
    fun launch(
        context: Context,
        uuid: String,
        triggerMoment: Long,
        skipRinging: Boolean
    ) {
        launch(context, uuid, triggerMoment, skipRinging, false, "")
    }

    /**
     * 拉起呼叫页面
     *
     */
    fun launch(
        context: Context, uuid: String, triggerMoment: Long, skipRinging: Boolean,
        isSupportTumble: Boolean, extraMap: String
    ) {
        TGLog.i(TAG, "[launch] context = $context")
        TGLog.i(TAG, "[launch] uuid = $uuid")
        TGLog.i(TAG, "[launch] triggerMoment = $triggerMoment")
        TGLog.i(TAG, "[launch] skipRinging = $skipRinging")

        //申请亮屏
        if (TGApplicationBase.isBackGround()) {
            // In the background the screen is woken, and the launch always continues.
            TGLog.i(TAG, "[launch] application background, request screen on")
            PhoneUtils.requestScreenOn(context)
        } else if (isSupportTumble) {
            // 前台的推送，如果已经在呼叫页面，则不执行跳转逻辑
            val currentActivity = TGApplicationBase.getInstance().currentActivity
            // In the foreground with tumble support, an open, live VideoChatActivity keeps the
            // call and nothing else happens. Otherwise the open screen is finished below and
            // replaced.
            if (currentActivity is VideoChatActivity && !AppUtil.isActivityFinishingOrDestroyed(
                    currentActivity
                )
            ) {
                return
            }
        }

        //保证只会存在一个呼叫页面
        destroyCallActivity()

        //该呼叫是否已被应答过
        var callBeenAnswered = false
        // A call counts as answered only when updateAnswered stored this exact moment for the
        // uuid. After updateAnswered("a", 500), launch with 500 sends -1, while launch with 501
        // sends 501.
        val answeredTs: Long? = answeredTriggerMoments[uuid]
        if (answeredTs != null && answeredTs == triggerMoment) {
            callBeenAnswered = true
        }
        TGLog.i(TAG, "[launch] callBeenAnswered = $callBeenAnswered")

        //启动查询页面，待获取到设备入口之后再重启分页面
        val intent = Intent()
        // The query screen loads the device entry first and only then opens the resolved call
        // screen.
        intent.setClass(
            context,
            VideoChatQueryActivity::class.java
        )
        intent.putExtra(PARAM_DEVICE_UUID, uuid)
        intent.putExtra(PARAM_DEVICE_ITEM_TUMBLE, isSupportTumble)
        intent.putExtra(PARAM_PUSH_EVENT_BEAN, extraMap)
        // VideoChatQueryActivity reads -1 as an answered call and hides the ringing controls.
        intent.putExtra(
            PARAM_CALL_TRIGGER_MOMENT,
            if (callBeenAnswered) -1L else triggerMoment
        ) //已应答的呼叫传 -1
        // NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP with SINGLE_TOP reuses
        // an instance already at the top instead of stacking another.
        intent.flags = 0
            .or(Intent.FLAG_ACTIVITY_NEW_TASK)
            .or(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .or(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        try {
            context.startActivity(intent)
            TGLog.i(TAG, "[launch] start activity done: $intent")
        } catch (e: Exception) {
            // A failed start is only logged, and the caller is not told.
            TGLog.i(TAG, "[launch] start activity failed: $e")
        }
    }

    //用于记录被应答过了的呼叫，称为“应答后呼叫”
    private val answeredTriggerMoments: MutableMap<String, Long> = HashMap()

    /**
     * These intent keys are shared by the query activity and the resolved call screen.
     * PARAM_DEVICE_ITEM is set only when the loaded device entry is forwarded.
     */
    const val PARAM_DEVICE_UUID = "PARAM_DEVICE_UUID"
    const val PARAM_DEVICE_ITEM = "PARAM_DEVICE_ITEM"
    const val PARAM_DEVICE_ITEM_TUMBLE = "PARAM_DEVICE_ITEM_TUMBLE"
    const val PARAM_PUSH_EVENT_BEAN = "PARAM_PUSH_EVENT_BEAN"


    const val PARAM_CALL_TRIGGER_MOMENT = "PARAM_CALL_TRIGGER_MOMENT"

    /**
     * 注册特定呼叫页面
     */
    fun registerVideoChatDestination(distributionMatchRule: DistributionMatchRule) {
        TGLog.i(TAG, "[registerVoiceChatDestination] $distributionMatchRule")
        matchRules.add(distributionMatchRule)
    }

    /**
     * 解析出符合匹配规则的呼叫页面
     */
    fun resolveVideoChatDestination(deviceItem: DeviceItem): Class<*> {
        var callActivityClass: Class<*>?
        for (rule in matchRules) {
            // A rule returns null to pass. If rules A and B both match, A's class is used because
            // it was registered first.
            callActivityClass = rule.match(deviceItem)
            if (callActivityClass != null) {
                TGLog.i(TAG, "[resolveVideoChatDestination] resolved : $callActivityClass")
                return callActivityClass
            }
        }
        TGLog.i(TAG, "[resolveVideoChatDestination] nothing resolved, use default")
        return DEFAULT_ACTIVITY_CLASS
    }

    /**
     * 呼叫被应答了，记录触发时刻
     */
    fun updateAnswered(uuid: String, triggerMoment: Long) {
        TGLog.i(TAG, "[updateAnswered] $uuid -> $triggerMoment")
        // Only the latest moment is kept per device, so a newer answered call overwrites the older
        // entry.
        answeredTriggerMoments[uuid] = triggerMoment
    }

    /**
     * 记录断链的时间点（毫秒）
     */
    fun updateDeviceCallEndTimePoint(uuid: String) {
        // The time is stored in milliseconds, unlike the second-based start_ts that
        // canLaunchVideoChat uses.
        callEndTimePoints[uuid] = System.currentTimeMillis()
    }

    /**
     * 从呼叫页面挂断，记录不做再接通的呼叫
     */
    fun updateHangupAfterAnswer(deviceId: Long, triggerMoment: Long) {
        TGLog.i(TAG, "[updateHangupAfterAnswer] $deviceId -> $triggerMoment")
        // Only one moment is kept per device id, so a later hangup replaces the earlier one.
        hangupAfterAnswerMap[deviceId] = triggerMoment
    }

    /**
     * 该呼叫是否已在呼叫页面挂断过
     */
    fun isHangupAfterAnswer(deviceId: Long, triggerMoment: Long): Boolean {
        // True only for the exact recorded trigger moment, so a later call from the same device is
        // not blocked.
        return hangupAfterAnswerMap.containsKey(deviceId) && hangupAfterAnswerMap[deviceId] == triggerMoment
    }
}

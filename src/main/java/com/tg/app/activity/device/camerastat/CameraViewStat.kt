/*
 * Collects statistics for one camera preview session and uploads them as a single JSON report.
 * onCreate fills in device, app, phone and locale details plus the entry time, then subscribes a
 * consumer to ConsoleEvents. Each event for the same device, stamped at or after the entry time,
 * is folded into the lists of CameraViewStatData and is also kept as a remark. onDestroy
 * unsubscribes, stamps the exit time and hands a flat parameter map to CameraViewStatManager.
 * Nothing is recorded when CameraViewStatManager.isOpenLog was false at construction, and onCreate
 * must run before onDestroy.
 */
package com.tg.app.activity.device.camerastat

import androidx.core.util.Consumer
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.ixdevex.icam.core.common.serialization.toJson
import com.brirolin.core.camera.base.tookit.ConsoleEvents
import com.tg.data.bean.DeviceItem
import com.tg.icam.appcommon.android.PreferenceUtil
import com.tg.icam.appcommon.android.TGLog
import java.util.Locale
import java.util.TimeZone

/**
 * One instance tracks one session; isCreated is never reset, so a second onCreate on the same
 * instance returns early.
 */
class CameraViewStat {
    init {
        // Runs for every new instance and, being declared first, runs before logEnabled below
        // reads isOpenLog.
        CameraViewStatManager.init()
    }

    private val eventNames = listOf(
        "connect-status-success-info",
        "connect-status-failed",
        "wake-by-server-command-sent",
        "wake-by-server-and-listen",
        "wake-by-server-command-success",
                "wake-by-server-command-timeout",
    )

    /**
     * Read once at construction, so later changes to isOpenLog do not affect this instance.
     */
    private val logEnabled = CameraViewStatManager.isOpenLog
    private var isCreated = false
    /**
     * Replaced wholesale through copy in onCreate and onDestroy, while handleEvent mutates its
     * lists in place.
     */
    private var data: CameraViewStatData = CameraViewStatData()
    /**
     * Set in onCreate before subscribing, because isEventInPreview and uploadStatData read its
     * uuid.
     */
    private lateinit var deviceItem: DeviceItem

    /**
     * Drops events from other devices and events stamped before entryTime; with an entryTime of
     * 5000, an event at 4999 is dropped and one at 5000 is kept.
     */
    private fun isEventInPreview(event: ConsoleEvents.Event): Boolean =
        event.deviceId == deviceItem.uuid && event.time >= data.previewStart.entryTime

    /**
     * Always true, so every event that passes the preview filter ends up in remarks, including
     * names that handleEvent has no branch for.
     */
    private fun shouldRecordRemark(event: ConsoleEvents.Event): Boolean = true

/*****************************************************
 * 公有方法
 *****************************************************/

    fun onCreate(device: DeviceItem, isConnect: Boolean) {
        // A repeated call is ignored, so the first entryTime and subscription stay in effect.
        if (isCreated || !logEnabled) {
            return
        }

        this.deviceItem = device

        // Null device fields become empty strings, and a missing os.version becomes "-1".
        data.copy(
            baseInfo = BaseInfo(
                userInfo = BaseInfo.UserInfo(userId = userId),
                deviceInfo = BaseInfo.DeviceInfo(
                    uuid = device.uuid ?: "",
                    p2pId = device.p2p_id ?: "",
                    iccid = device.iccid ?: "",
                    category = device.category ?: "",
                    connectionType = device.connectWay ?: "",
                    deviceType = device.device_type ?: "",
                ),
                appInfo = BaseInfo.AppInfo(
                    packageName = AppUtils.getAppPackageName(),
                    appVersion = AppUtils.getAppVersionName(),
                    sdkVersion = -1
                ),
                phoneInfo = BaseInfo.PhoneInfo(
                    model = DeviceUtils.getModel(),
                    osVer = System.getProperty("os.version") ?: "-1"
                ),
                locationInfo = Locale.getDefault()
                    .let {
                        // Language and region come from the default Locale; time holds the default
                        // time zone's display name, not a clock value.
                        TimeZone.getDefault().let { timeZone ->
                            BaseInfo.LocationInfo(
                                language = it.language,
                                region = it.country,
                                time = timeZone.displayName,
                            )
                        }
                    },
                sessionInfo = BaseInfo.SessionInfo(sessionId = "")
            ),
            previewStart = PreviewStartInfo(
                entryTime = TimeUtils.getNowMills(),
                deviceStatus = if (isConnect) "online" else "offline",
            )
        ).let { data = it }
                // Subscribes only after data holds the new entryTime, so the preview filter uses
                // this session's start.
                subscribeEvents()

        isCreated = true
    }

    fun onDestroy() {
        if (!logEnabled) {
            return
        }

        // Unsubscribing first stops new events from changing data while it is stamped and
        // serialized.
        unsubscribeEvents()

        // Only exitPreviewReport is replaced; the recorded lists carry over because copy is
        // shallow.
        data.copy(
            exitPreviewReport = PreviewReportExit(
                exitTime = TimeUtils.getNowMills()
            )
        ).let { data = it }

        // Requires onCreate to have run, since uploadStatData reads the lateinit deviceItem.
        uploadStatData()
    }

    fun onNetworkError() {
        if (!logEnabled) {
            return
        }
        // Appends a state stamped with the current time and the value 0; unlike console events, it
        // is not filtered by the preview start.
        data.uiState.playerStateList.add(
            UiState.PlayerState(
                TimeUtils.getNowMills(),
                0
            )
        )
    }

/*****************************************************
 * 私有方法
 *****************************************************/

    private fun subscribeEvents() {
        // Both subscribe and unsubscribe pass the same lazily created consumer, which lets
        // unsubscribe remove exactly the one that was subscribed.
        ConsoleEvents.subscribe(eventConsumer)
    }

    private fun unsubscribeEvents() {
        ConsoleEvents.unsubscribe(eventConsumer)
    }

    private fun uploadStatData() {
        HashMap<String, String>().apply {
            put("user_id", userId)
            put("uuid", deviceItem.uuid)
            // start_time is the upload moment in whole seconds, not the entry time; 1234567890999
            // ms becomes "1234567890".
            put("start_time", (TimeUtils.getNowMills() / 1000).toString())
            put("log_type", "app_user_view")
            // The whole session record goes in as one JSON string.
            put("log_data", data.toJson())
        }.let {
            TGLog.i(TAG, "【uploadStatData 】${deviceItem.uuid}")
            TGLog.d(TAG, "上报参数 $it")
            CameraViewStatManager.uploadStatData(it)
        }
    }

/*****************************************************
 * 代码块
 *****************************************************/

    companion object {
        private const val TAG = "CameraViewStat"
        /**
         * Synchronized on the companion object, so event handling is serialized across all
         * CameraViewStat instances rather than per instance.
         */
        @Synchronized
        private fun handleEvent(cameraViewStat: CameraViewStat, event: ConsoleEvents.Event) {
            if (!cameraViewStat.isEventInPreview(event)) {
                return
            }

            // Start events append a new record, and result events replace the last record with an
            // updated copy. Results therefore pair with the most recent start and are dropped when
            // the list is empty.
            when (event.name) {
                "start-show" -> {
                    cameraViewStat
                        .data
                        .channelRecords
                        .add(
                            PreviewInstructionInfo(
                                0,
                                sendTime = event.time
                            )
                        )
                }

                "pwd-pass" -> {
                    // A later pwd-pass or pwd-error overwrites the result of the same last attempt
                    // if no new pwd-sent arrived in between.
                    cameraViewStat
                        .data
                        .passwordVerificationAttempts
                        .takeIf { it.isNotEmpty() }
                        ?.let {
                            it.removeLast()
                                .copy(
                                    endTime = event.time,
                                    result = "success"
                                ).let { pwVerification ->
                                    it.add(pwVerification)
                                }
                        }
                }

                "pwd-sent" -> {
                    cameraViewStat
                        .data
                        .passwordVerificationAttempts
                        .add(
                            PWVerificationInfo(
                                startTime = event.time
                            )
                        )
                }

                "connect-status-start" -> {
                    cameraViewStat
                        .data
                        .p2pConnect
                        .connectionDetails
                        .add(
                            ConnectState.ConnectData(
                                startTime = event.time,
                            )
                        )

                }

                // 连接成功
                "connect-status-success" -> {
                    // Result codes on the last connection record are 0 for success, -1 for failed
                    // and -2 for disconnected.
                    cameraViewStat
                        .data
                        .p2pConnect
                        .connectionDetails
                        .takeIf { it.isNotEmpty() }
                        ?.let {
                            it.removeLast()
                                .copy(
                                    resultTimestamp = event.time,
                                    resultCode = 0
                                ).let { connectData ->
                                    it.add(connectData)
                                }
                        }
                }

                "connect-status-disconnected" -> {
                    cameraViewStat
                        .data
                        .p2pConnect
                        .connectionDetails
                        .takeIf { it.isNotEmpty() }
                        ?.let {
                            it.removeLast()
                                .copy(
                                    resultTimestamp = event.time,
                                    resultCode = -2
                                ).let { connectData ->
                                    it.add(connectData)
                                }
                        }
                }

                "connect-status-failed" -> {
                    cameraViewStat
                        .data
                        .p2pConnect
                        .connectionDetails
                        .takeIf { it.isNotEmpty() }
                        ?.let {
                            it.removeLast()
                                .copy(
                                    resultTimestamp = event.time,
                                    resultCode = -1
                                ).let { connectData ->
                                    it.add(connectData)
                                }
                        }
                }

                "pwd-error" -> {
                    cameraViewStat
                        .data
                        .passwordVerificationAttempts
                        .takeIf { it.isNotEmpty() }
                        ?.let {
                            it.removeLast()
                                .copy(
                                    endTime = event.time,
                                    result = "failure"
                                ).let { pwVerification ->
                                    it.add(pwVerification)
                                }
                        }
                }

                "video-initial-frame" -> {
                    // Latency is the gap from the last start-show sendTime, stored as a string;
                    // sent at 1000 with the first frame at 1350 gives "350".
                    cameraViewStat
                        .data
                        .channelRecords
                        .takeIf { it.isNotEmpty() }
                        ?.let {
                            val last = it.removeLast()
                            last.copy(
                                videoFrame = PreviewInstructionInfo.FirstFrameData(
                                    timestamp = event.time,
                                    latency = "${event.time - last.sendTime}"
                                )
                            ).let { preview -> it.add(preview) }
                        }
                }

                "audio-initial-frame" -> {
                    // Works like the video case but fills audioFrame, so both first frames can
                    // land on the same channel record.
                    cameraViewStat
                        .data
                        .channelRecords
                        .takeIf { it.isNotEmpty() }
                        ?.let {
                            val last = it.removeLast()
                            last.copy(
                                audioFrame = PreviewInstructionInfo.FirstFrameData(
                                    timestamp = event.time,
                                    latency = "${event.time - last.sendTime}"
                                )
                            ).let { preview ->
                                it.add(preview)
                            }
                        }
                }

            }

            // Runs after the when, so events that were handled above are also kept as remarks.
            if (cameraViewStat.shouldRecordRemark(event)) {
                cameraViewStat
                    .data
                    .remarks
                    .add(event.toEventData())
            }
        }

        /**
         * The returned consumer captures the given instance and forwards every event to
         * handleEvent.
         */
        private fun createEventConsumer(cameraViewStat: CameraViewStat): Consumer<ConsoleEvents.Event> {
            return Consumer { event -> handleEvent(cameraViewStat, event) }
        }

        /**
         * Reads the stored int user id; when none is stored, the default -1 becomes the string
         * "-1".
         */
        private fun readUserId(): String = PreferenceUtil
            .getInt(Utils.getApp(), "pre_user_id", -1)
            .toString()
    }

/*****************************************************
 * 属性
 *****************************************************/

    private val eventConsumer by lazy {
        createEventConsumer(this)
    }

    /**
     * Resolved on first use in onCreate or uploadStatData, not at construction.
     */
    private val userIdLazy = lazy { readUserId() }
    private val userId by userIdLazy


}

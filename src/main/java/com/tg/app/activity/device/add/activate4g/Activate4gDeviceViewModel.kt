/*
 * Drives a screen that waits for a 4G device to bind. It parses the navigation argument into a
 * device UUID and type, then fills the UI state with five hint banners and a wait message. It then
 * runs two coroutines: one moves the banner forward every eight seconds, and the other retries
 * bindDevice after each queued interval until a result ends the loop. Effects raised while the
 * view is not resumed are held and sent on the next OnResume intent.
 */
package com.tg.app.activity.device.add.activate4g

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.common.di.Dispatcher
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.bind.DeviceBindRepository
import com.tg.ad.core.common.ktx.getResStr
import com.tg.ad.core.common.ktx.resStr
import com.tg.app.helper.TGGlobalConfigHelper
import com.tg.icam.appcommon.android.StringUtils
import com.tg.icam.appcommon.android.TGLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class Activate4gDeviceViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @Dispatcher(disName = DispatchersName.Unconfined)
    private val dispatcher: CoroutineDispatcher,
    private val deviceBindRepository: DeviceBindRepository,
) :
    MviViewModel<Activate4gDeviceViewIntent, Activate4gDeviceUiState, Activate4gDeviceUiEffect>(
        { Activate4gDeviceUiState() }
    ) {
    // Throws IllegalStateException when the argument is absent, so the screen cannot start without
    // it.
    private val uuidAndType = checkNotNull(savedStateHandle.get<String>("arg_uuid_and_type"))
    private var deviceUUID = ""
    private var deviceType = ""

    private var autoScrollJob: Job? = null

    // 重试间隔列表（秒）
    private val retryIntervals = mutableListOf(0).apply {
        // The leading 0 makes the first bind attempt immediate. The configured intervals follow,
        // or 10, 20, 30, 60, 60 when the config gives null, which is six attempts by default.
        addAll(
            TGGlobalConfigHelper.getInstance().bindWaitingTimeFor4gIntervals ?: listOf(10, 20, 30, 60, 60)
        )
    }
    // This sum must be read before polling removes entries. Init reads it for the content text
    // before bindDevicePoll starts, so the default list gives 180 seconds, shown as 180 / 60 = 3
    // minutes.
    private val totalWaitDelay = lazy {
        retryIntervals.sum()
    }

    companion object {
        private const val BANNER_INTERVAL_MS = 8000L
    }

    init {
        // For a shape like "A&pair=B&4g", deviceUUID becomes "A&B" and deviceType becomes "4g".
        if (uuidAndType.length == 33 && uuidAndType.contains("&pair=") && uuidAndType.endsWith("&4g")) {
            val split = uuidAndType.split("&pair=")
            if (split.size >= 2) {
                deviceUUID = split[0]
                deviceType = split[1]
                // This local shadows the field, which is why the type is written back through
                // this.deviceType.
                val uuid = split[0]
                val deviceType = split[1]
                if (!StringUtils.isEmpty(deviceType) && deviceType.contains("&")) {
                    val typeParts = deviceType.split("&")
                    if (typeParts.size >= 2) {
                        deviceUUID = (uuid + "&" + typeParts[0])
                        this.deviceType = typeParts[1]
                    }
                }
            }
            TGLog.i("DeviceProgressFragment", "deviceUUID: $deviceUUID, deviceType: $deviceType")
        } else {
            // Otherwise the first two "&" parts become UUID and type. Without an "&", both fields
            // keep their initial values.
            if (uuidAndType.contains("&")) {
                val split = uuidAndType.split("&")
                if (split.size >= 2) {
                    deviceUUID = split[0]
                    deviceType = split[1]
                }
            }
        }
        setState(
            getState().copy(
                banner = listOf(
                    HintBannerItem(
                        title = getResStr(R.string.activate_4g_banner_title),
                        hint = getResStr(R.string.activate_4g_banner1)
                    ),
                    HintBannerItem(
                        title = getResStr(R.string.activate_4g_banner_title),
                        hint = getResStr(R.string.activate_4g_banner2)
                    ),
                    HintBannerItem(
                        title = getResStr(R.string.activate_4g_banner_title),
                        hint = getResStr(R.string.activate_4g_banner3)
                    ),
                    HintBannerItem(
                        title = getResStr(R.string.activate_4g_banner_title),
                        hint = getResStr(R.string.activate_4g_banner4)
                    ),
                    HintBannerItem(
                        title = getResStr(R.string.activate_4g_banner_title),
                        hint = getResStr(R.string.activate_4g_banner5)
                    )
                ),
                content = resStr(
                    R.string.activate_4g_loading_content, getTotalWaitSeconds() / 60
                )
            )
        )
        // Both jobs are started from init, so they run from creation and do not wait for a resume.
        startBannerAutoscroll()
        bindDevicePoll()
    }

    private fun startBannerAutoscroll() {
        autoScrollJob?.cancel()
        // The first step comes after one full interval. bannerPosition grows without bound, and
        // nothing here wraps it to the banner count.
        autoScrollJob = viewModelScope.launch(dispatcher) {
            delay(BANNER_INTERVAL_MS)
            while (true) {
                setState(getState().copy(bannerPosition = getState().bannerPosition + 1))
                delay(BANNER_INTERVAL_MS)
            }
        }
    }

    // Only stops the timer. OnBannerIdle restarts it.
    private fun cancelBannerAutoscroll() {
        autoScrollJob?.cancel()
    }

    // Starts false, so any effect produced before the first OnResume is queued.
    private var isResumed = false

    // 未恢复时缓存的效果
    private val pendingEffects = mutableListOf<Activate4gDeviceUiEffect>()

    // Called just after isResumed is set true, so each queued effect goes straight to sendUiEffect
    // before the list is cleared.
    private fun flushPendingEffects() {
        pendingEffects.forEach { sendOrQueueEffect(it) }
        pendingEffects.clear()
    }

    private fun bindDevicePoll() {
        // Runs on viewModelScope's default dispatcher, not the injected one.
        viewModelScope.launch {
            while (true) {
                // 尝试获取下一个间隔时间
                if (retryIntervals.isEmpty()) {
                    sendOrQueueEffect(
                        Activate4gDeviceUiEffect.NavAddedFailure(
                            deviceUUID, "sim"
                        )
                    )
                    return@launch
                }
                // Each attempt consumes the head interval. Failures with any other code loop back,
                // and the loop stops once the list is empty.
                val delayTime = retryIntervals.removeAt(0) * 1000L
                delay(delayTime)
                val resultApi = deviceBindRepository.bindDevice(deviceUUID, deviceType, "scan")
                when (resultApi) {
                    is Result.Success -> {
                        // A combined "uuid&part" identifier is replaced by the UUID the server
                        // returned. A plain one is kept.
                        if (!StringUtils.isEmpty(deviceUUID) && deviceUUID.contains("&")) {
                            val split = deviceUUID.split("&")
                            if (split.size >= 2) {
                                deviceUUID = resultApi.data.uuid
                            }
                        }
                        TGLog.i("DeviceProgressFragment", "viewModelScopeLaunch-deviceUUID: $deviceUUID, deviceType: $deviceType")
                        sendOrQueueEffect(Activate4gDeviceUiEffect.NavDeviceSetName(deviceUUID, resultApi.data))
                        return@launch
                    }

                    is Result.Failed -> {
                        // Strips a combined identifier back to the text before its first "&"
                        // before navigating.
                        if (resultApi.code == 51934) {
                            if (!StringUtils.isEmpty(deviceUUID) && deviceUUID.contains("&")) {
                                val split = deviceUUID.split("&")
                                if (split.size >= 2) {
                                    deviceUUID = split[0]
                                }
                            }
                            sendOrQueueEffect(Activate4gDeviceUiEffect.NavBeenBound(deviceUUID))
                            return@launch
                        } else if (resultApi.code == 51935) {
                            // 非法UUID
                            sendOrQueueEffect(Activate4gDeviceUiEffect.ILLEGAL_UUID)
                            return@launch
                        }
                    }
                }
            }
        }
    }

    // 总等待时间（秒）
    private fun getTotalWaitSeconds(): Int = totalWaitDelay.value

    // Gates every outgoing effect so none is sent while the view is paused.
    private fun sendOrQueueEffect(uiEffect: Activate4gDeviceUiEffect) {
        if (!isResumed) {
            pendingEffects.add(uiEffect)
            return
        }
        sendUiEffect(uiEffect)
    }

    override fun onViewIntent(viewIntent: Activate4gDeviceViewIntent) {
        when (viewIntent) {
            Activate4gDeviceViewIntent.OnBannerDragging -> {
                cancelBannerAutoscroll()
            }

            is Activate4gDeviceViewIntent.OnBannerIdle -> {
                // Adopts the position the view settled on, so the restarted timer continues from
                // there.
                setState(getState().copy(bannerPosition = viewIntent.firstPosition))
                startBannerAutoscroll()
            }

            Activate4gDeviceViewIntent.OnResume -> {
                isResumed = true
                flushPendingEffects()
            }

            Activate4gDeviceViewIntent.OnPause -> {
                // Later effects are queued until the next OnResume.
                isResumed = false
            }
        }
    }
}

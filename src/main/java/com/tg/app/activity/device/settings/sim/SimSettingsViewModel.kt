/*
 * Manages a device's two SIM slots (internal and external) on the SIM settings page: it restores
 * cached card info, refreshes it from the device, runs a user-requested switch and then polls
 * until the device reports the new card. Per-card info is cached in SharedPreferences as JSON
 * under a key built from the slot and the device uuid, and the selected slot is kept under
 * SIM_TYPE. Device answers come from two sources: the repository's SIM config and the thing
 * model's properties. Both write the same state fields and the same preferences, so whichever
 * answer arrives last wins. Each iccId that is learned goes on to a carrier lookup, which fills in
 * the card type.
 */
package com.tg.app.activity.device.settings.sim

import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.sim.DeviceSimRepository
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimConfig
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimInfo
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceThingModelSimResponse
import com.brirolin.core.backend.service.response.RxResponse
import com.brirolin.feature.device.query.DeviceAdditionalQuery
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.SimCard
import com.tg.helper.ThinkModelHelper
import com.tg.network.socket.http.TGHttp
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The only intent it handles is SwitchSimCard. loadingCount lets overlapping background requests
 * share one isLoading flag.
 */
@HiltViewModel
class SimSettingsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val simRepository: DeviceSimRepository,
    private val sharedPreferences: SharedPreferences,
    private val deviceClient: DeviceClient
) : MviViewModel<SimSettingsViewIntent, SimSettingsUiState, SimSettingsEffect>(
    { SimSettingsUiState() }
) {

    companion object {
        const val TAG = "TG_DeviceClient_SimSettingsViewModel"
        /**
         * Preference key for the selected slot: 1 means external and 2 means internal, matching
         * the DeviceSimConfig status values used below.
         */
        const val SIM_TYPE = "sim_type"
        /**
         * Prefixes that getSimInfoKey joins with the device uuid, so each device caches its own
         * pair of cards.
         */
        const val EXTERNAL_SIM_INFO = "external_sim_info"
        const val INTERNAL_SIM_INFO = "internal_sim_info"
    }

    // When no device item was passed, init does nothing and switch requests return at once.
    private val deviceItem: DeviceItem? = savedStateHandle["arg_device_item"]
    private val gson = Gson()
    // Set by switchSimCard and read once when the polling loop starts. That loop uses it only when
    // no iccId was known before the switch.
    private var switchTargetInternal = false

    init {
        // Cached values are shown first, so the page has content before either device request
        // answers.
        deviceItem?.let { device ->
            val internalCardInfo = loadCardInfo(true)
            val externalCardInfo = loadCardInfo(false)

            // A missing key defaults to 2, so a device with no saved choice shows the internal
            // card as selected.
            val savedSimType = sharedPreferences.getInt(SIM_TYPE, 2)
            val isInternalSavedCard = savedSimType == 2

            TGLog.i(TAG, "保存的SIM类型: $savedSimType, 内置卡选中: $isInternalSavedCard")
            TGLog.i(TAG, "缓存中的内置卡信息: $internalCardInfo")
            TGLog.i(TAG, "保存的外置卡信息: $externalCardInfo")

            setState(
                state.copy(
                    isInternalCardSelected = isInternalSavedCard,
                    internalCardInfo = internalCardInfo,
                    externalCardInfo = externalCardInfo
                )
            )

            val uuid = device.uuid
            // Starts the repository query in its own coroutine, so it runs alongside the
            // thing-model fetch below and does not wait for it.
            initSimConfig(uuid)

            // The loading counter is raised for the thing-model fetch and lowered in finally, so a
            // failure does not leave the spinner on.
            viewModelScope.launch {
                showLoading(true)
                try {
                    val thingModel = fetchThingModel(device.uuid)
                    thingModel?.let {
                        applyThingModel(it)
                    }
                    TGLog.i(TAG, "初始化获取物模型数据: $thingModel")
                } catch (e: Exception) {
                    Log.e(TAG, "初始化获取物模型失败: ${e.message}", e)
                } finally {
                    showLoading(false)
                }
            }
        }
    }

    private fun showLoading(show: Boolean) {
        val current = state.loadingCount
        // Counts requests still in progress. For example, init's fetch and one carrier lookup give
        // 2; when one finishes it drops to 1 and isLoading stays true. A surplus decrement is
        // clamped at 0.
        val next = if (show) current + 1 else max(0, current - 1)
        setState(
            state.copy(
                loadingCount = next,
                isLoading = next > 0
            )
        )
    }

    override fun onViewIntent(viewIntent: SimSettingsViewIntent) {
        when (viewIntent) {
            is SimSettingsViewIntent.SwitchSimCard -> switchSimCard(viewIntent.isInternal)
        }
    }

    // Returns an empty DeviceSimInfo when nothing is cached or the JSON cannot be parsed, so
    // callers never see null.
    private fun loadCardInfo(isInternal: Boolean): DeviceSimInfo {
        val key = getSimInfoKey(isInternal)
        val json = sharedPreferences.getString(key, "")
        return try {
            if (json.isNullOrEmpty()) {
                DeviceSimInfo()
            } else {
                gson.fromJson(json, DeviceSimInfo::class.java)
            }
        } catch (e: Exception) {
            Log.e(TAG, "解析SIM卡信息失败: $json", e)
            DeviceSimInfo()
        }
    }

    private fun switchSimCard(isInternal: Boolean) {
        val device = deviceItem ?: return
        // isInternal is the card in use, as the page sends it; the other card is written. This is
        // the info of the card in use, whose iccId is the baseline that polling compares against.
        val before = if (isInternal) state.internalCardInfo else state.externalCardInfo

        setState(state.copy(isSwitching = true))

        // The written status names the card to change to, the opposite of the card in use. For
        // example, isInternal true gives status 1 (external), and switchTargetInternal becomes
        // false.
        val status = if (isInternal) 1 else 2
        switchTargetInternal = !isInternal
        val deviceSimConfig = DeviceSimConfig(status, "", ByteArray(4))

        TGLog.i(TAG, "isInternal: $isInternal   $status  切换前的卡：$before")
        // The target slot is saved before the device confirms the switch. Polling later overwrites
        // it with whatever slot the device reports.
        sharedPreferences.edit {
            putInt(SIM_TYPE, status)
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                TGLog.i(TAG, "开始切换SIM卡")
                // 1) 下发切换 —— 独立协程，不阻塞后续
                launch {
                    simRepository.setSimConfig(device.uuid, deviceSimConfig)
                }

                // 2) 统一重试：查询物模型，获取到 iccId 时才比对
                delay(5000)
                // Polling starts its own coroutine in viewModelScope and returns at once. Its
                // exceptions are handled inside that loop, not by the catch below.
                retrySimConfigAfterSwitch(
                    uuid = device.uuid,
                    beforeSwitchInfo = before
                )
            } catch (e: Exception) {
                Log.e(TAG, "SIM切换处理异常: ${e.message}", e)
                setState(state.copy(isSwitching = false))
                sendUiEffect(SimSettingsEffect.BottomToast(getResStr(R.string.text_sim_switch_failed)))
            }
        }
    }

    private fun reportSimSwitch(
        uuid: String,
        oldIccId: String,
        newIccId: String
    ) {
        // Nothing is reported when either iccId is empty. That happens when a switch succeeded by
        // slot match because no iccId was known before it.
        if (oldIccId.isEmpty() || newIccId.isEmpty()) {
            Log.w(TAG, "上报SIM卡切换信息失败：oldIccId=$oldIccId, newIccId=$newIccId")
            return
        }
        val params = HashMap<String, String>()
        params["uuid"] = uuid
        params["old_iccid"] = oldIccId
        params["new_iccid"] = newIccId
        // The request is fired and forgotten: every observer callback is empty, so its result and
        // errors are ignored.
        TGHttp.getInstance().reportSimSwitch(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(resp: Any) {}
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    // Replaces the whole cached record for that slot on this device.
    private fun saveCardInfo(cardInfo: DeviceSimInfo, isInternal: Boolean) {
        val key = getSimInfoKey(isInternal)
        val json = gson.toJson(cardInfo)
        sharedPreferences.edit {
            putString(key, json)
        }
        TGLog.i(TAG, "保存${if (isInternal) "内置卡" else "外置卡"}信息: $json")
    }

    /**
     * 挂起函数封装物模型获取
     */
    private suspend fun fetchThingModel(uuid: String): DeviceThingModelSimResponse? {
        return try {
            // Turns the callback API into a suspend call. Every callback path resumes with a
            // value. If the helper never calls back, the caller stays suspended until its
            // coroutine is cancelled.
            suspendCancellableCoroutine { continuation ->
                TGLog.i(TAG, "开始获取物模型数据")
                ThinkModelHelper.getInstance().getThingModel(
                    uuid,
                    object : ThinkModelHelper.ThinkModelCallBack<Map<String, Any>?>() {
                        override fun onOtherError(error: String) {
                            Log.e(TAG, "getThingModel onOtherError: $error")
                            continuation.resume(null)
                        }

                        override fun onResponseError(errorCode: Int, errorInfo: String) {
                            Log.e(
                                TAG,
                                "getThingModel onResponseError: errorCode=$errorCode, errorInfo=$errorInfo"
                            )
                            continuation.resume(null)
                        }

                        override fun success(bean: Map<String, Any>?) {
                            TGLog.i(TAG, "获取物模型成功: ${GsonUtils.toJson(bean)}")
                            try {
                                // 解析 properties 字段
                                val properties = bean?.get("properties") as? Map<*, *>
                                // The properties map is turned into JSON and parsed again into the
                                // response type, so Gson maps the map's keys onto its fields.
                                properties?.let {
                                    // 将 properties 转换为 DeviceThingModelSimResponse
                                    val gson = gson
                                    val jsonElement = gson.toJson(it)
                                    val response = gson.fromJson(
                                        jsonElement,
                                        DeviceThingModelSimResponse::class.java
                                    )
                                    // A response without an iccId counts as no answer, so any
                                    // non-null result always carries a non-empty dualSimIccid.
                                    if (response.dualSimIccid.isNullOrEmpty()) {
                                        continuation.resume(null)
                                    } else {
                                        continuation.resume(response)
                                    }
                                } ?: run {
                                    continuation.resume(null)
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, "Failed to parse DeviceThingModelSimResponse: ${e.message}", e)
                                continuation.resume(null)
                            }
                        }
                    }
                )
            }
        } catch (e: Exception) {
            // Catches exceptions thrown by the call itself; callers then get null, as they do for
            // a failed request.
            Log.e(TAG, "getThingModelSuspend exception: ${e.message}", e)
            null
        }
    }

    /**
     * 定时查询物模型，监听 SIM 卡 iccId 是否变化
     */
    private fun retrySimConfigAfterSwitch(
        uuid: String,
        beforeSwitchInfo: DeviceSimInfo,
        maxDurationMillis: Long = 2 * 60 * 1000L,
        intervalMillis: Long = 10000L
    ) {
        viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            // Captured once, so a later switch that changes the field does not change the target
            // this loop compares against.
            val targetIsInternal = switchTargetInternal
            var success = false
            var retryCount = 0

            // Reconnects the device client before the first query.
            deviceClient.reconnect(uuid)

            // Attempts repeat until one succeeds or 120 s have passed since the loop started, not
            // counting the 5 s wait in switchSimCard. The time a fetch takes counts toward that
            // limit.
            while (!success && System.currentTimeMillis() - startTime <= maxDurationMillis) {
                retryCount++
                TGLog.i(TAG, "SIM切换后查询配置，第${retryCount}次尝试")
                TGLog.i(TAG, "切换前的SIM卡信息: $beforeSwitchInfo")

                try {
                    // 异步查询物模型
                    val thingModelDeferred = async { fetchThingModel(uuid) }

                    // Awaited at once, so each attempt is effectively a sequential fetch.
                    val thingModel = thingModelDeferred.await()

                    var newSimInfo: DeviceSimInfo? = null
                    var finalIccId: String? = null
                    var isInternalCard = false

                    // 从物模型获取
                    if (thingModel != null) {
                        // Only slot numbers 1 and 2 are accepted; any other value leaves this
                        // attempt without a result and it is retried.
                        val simOrder = thingModel.getSimNumAsInt()
                        if (simOrder != null && (simOrder == 1 || simOrder == 2)) {
                            isInternalCard = simOrder == 2
                            finalIccId = thingModel.dualSimIccid
                            newSimInfo = finalIccId?.let { DeviceSimInfo(it) }
                            TGLog.i(TAG, "从物模型获取SIM卡信息: isInternal=$isInternalCard, iccId=$finalIccId")
                        }
                    }

                    // 成功条件：检查 iccId 是否发生变化
                    if (newSimInfo != null && finalIccId != null) {
                        // Every valid answer overwrites the saved slot, the cached card and the
                        // state, even when it still shows the old card.
                        sharedPreferences.edit {
                            putInt(SIM_TYPE, if (isInternalCard) 2 else 1)
                        }

                        // 更新当前SIM卡信息
                        val updatedSimInfo = if (isInternalCard) {
                            state.internalCardInfo.copy(iccId = finalIccId)
                                .also { saveCardInfo(it, true) }
                        } else {
                            state.externalCardInfo.copy(iccId = finalIccId)
                                .also { saveCardInfo(it, false) }
                        }

                        setState(
                            if (isInternalCard) state.copy(
                                isInternalCardSelected = true,
                                internalCardInfo = updatedSimInfo
                            ) else state.copy(
                                isInternalCardSelected = false,
                                externalCardInfo = updatedSimInfo
                            )
                        )

                        TGLog.i(TAG, "切换前的SIM卡信息: $beforeSwitchInfo  切换后的SIM卡信息: $newSimInfo")

                        // Success means the reported iccId differs from the one held before the
                        // switch or, when none was held, that the device reports the target slot.
                        // The cache and state are updated above even when it has not changed yet.
                        val isChange = if (beforeSwitchInfo.iccId.isEmpty()) {
                            isInternalCard == targetIsInternal
                        } else {
                            beforeSwitchInfo.iccId != newSimInfo.iccId
                        }

                        // 检查 iccId 是否发生变化
                        if (isChange &&
                            newSimInfo.iccId.length > 0
                        ) {
                            // On success the completion toast is shown, the new card's carrier is
                            // looked up and the change is reported, in that order.
                            TGLog.i(TAG, "SIM切换成功，第${retryCount}次查询成功")
                            sendUiEffect(SimSettingsEffect.BottomToast(getResStr(R.string.text_sim_switch_completed)))
                            querySimAttr(finalIccId, isInternalCard)
                            reportSimSwitch(
                                uuid, beforeSwitchInfo.iccId, finalIccId
                            )
                            success = true
                        } else if (beforeSwitchInfo.iccId.isEmpty() && newSimInfo.iccId.isEmpty()) {
                            // Gives up early only when neither the before nor the after iccId is
                            // known.
                            Log.w(
                                TAG,
                                "SIM切换失败：切换前和切换后的 iccId 都为空，第${retryCount}次查询"
                            )
                            break // 退出循环
                        } else {
                            TGLog.i(
                                TAG,
                                "SIM还未切换完成，第${retryCount}次查询，iccId未变化或无效：beforeIccId=${beforeSwitchInfo.iccId}, afterIccId=${newSimInfo.iccId}"
                            )
                        }
                    } else {
                        TGLog.i(TAG, "第${retryCount}次查询：物模型和SIM配置均未返回有效结果")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "SIM切换查询异常，第${retryCount}次: ${e.message}")
                }

                // Skips the delay. The loop condition then fails, because success is now true.
                if (success) continue

                val elapsedTime = System.currentTimeMillis() - startTime
                val remaining = maxDurationMillis - elapsedTime
                if (remaining <= 0) break
                // The last wait is shortened to fit the limit. For example, at 115 s elapsed only
                // 5 s remain, so the delay is 5 s and one last attempt runs at about 120 s.
                val nextDelay = minOf(intervalMillis, remaining)
                delay(nextDelay)
            }

            // On failure the switch control is told to go back to its previous position, besides
            // showing the failure toast.
            if (!success) {
                TGLog.i(TAG, "SIM切换查询失败，超过${maxDurationMillis / 1000}秒未成功")
                sendUiEffect(SimSettingsEffect.BottomToast(getResStr(R.string.text_sim_switch_failed)))
                sendUiEffect(SimSettingsEffect.RestoreSwitchState)
            }

            // Reached on every path that is not cancelled, so the switching flag is always cleared
            // once polling ends.
            setState(state.copy(isSwitching = false))
        }
    }

    private fun getSimInfoKey(isInternal: Boolean): String {
        // Requires deviceItem to be non-null; every caller here runs only after that was checked.
        return "${if (isInternal) INTERNAL_SIM_INFO else EXTERNAL_SIM_INFO}_${deviceItem!!.uuid}"
    }

    // Same slot mapping as the polling loop, used for the initial fetch only: it selects the
    // reported slot and stores its iccId without comparing it to anything.
    private fun applyThingModel(thingModel: DeviceThingModelSimResponse) {
        try {
            val simOrder = thingModel.getSimNumAsInt()
            if (simOrder != null && (simOrder == 1 || simOrder == 2)) {
                val isInternal = simOrder == 2
                val simInfo = if (isInternal) state.internalCardInfo else state.externalCardInfo

                // The carrier lookup starts before the state update below. Its result arrives
                // later on the main thread and copies into the state as it is at that time.
                val updatedSimInfo = thingModel.dualSimIccid?.let {
                    querySimAttr(it, isInternal)
                    simInfo.copy(iccId = it)
                }

                updatedSimInfo?.let {
                    saveCardInfo(it, isInternal)
                    if (isInternal) {
                        setState(state.copy(isInternalCardSelected = true, internalCardInfo = it))
                    } else {
                        setState(state.copy(isInternalCardSelected = false, externalCardInfo = it))
                    }
                }

                // Written even when no iccId was returned, so the saved slot follows the device.
                sharedPreferences.edit {
                    putInt(SIM_TYPE, simOrder)
                }
                TGLog.i(TAG, "更新SIM卡信息成功: isInternal=$isInternal, iccId=${thingModel.dualSimIccid}")
            } else {
                Log.w(TAG, "无效的SIM卡序号: ${thingModel.dualSimNum}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "更新SIM卡信息失败: ${e.message}", e)
        }
    }

    private fun querySimAttr(iccId: String, isInternal: Boolean) {
        showLoading(true)
        // The query runs on the IO scheduler and its callbacks run on the main thread, where the
        // state updates are made.
        DeviceAdditionalQuery.querySimCard(iccId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<RxResponse<SimCard>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(resp: RxResponse<SimCard>) {
                    TGLog.i(TAG, "获取 sim 运营商信息成功: $resp")
                    if (resp.isSuccess) {
                        // A null carrier identifier is stored as an empty string.
                        val carrier = resp.content.carrier_identifier ?: ""
                        if (isInternal) {
                            // The first two constructor properties are copied by position, with
                            // the iccId and the carrier. The card type state is set to the same
                            // carrier.
                            val updated = state.internalCardInfo.copy(
                                iccId,
                                carrier
                            )
                            saveCardInfo(updated, true)
                            setState(
                                state.copy(
                                    internalCardType = carrier,
                                    internalCardInfo = updated
                                )
                            )
                        } else {
                            val updated = state.externalCardInfo.copy(
                                iccId,
                                carrier
                            )
                            saveCardInfo(updated, false)
                            setState(
                                state.copy(
                                    externalCardType = carrier,
                                    externalCardInfo = updated
                                )
                            )
                        }
                    }
                    // Lowered after every onNext, whether the response succeeded or not, to
                    // balance the increment above. onError lowers it too.
                    showLoading(false)
                }

                override fun onError(e: Throwable) {
                    Log.e(TAG, "获取 sim 运营商信息失败: $e")
                    showLoading(false)
                }

                override fun onComplete() {}
            })
    }

    fun initSimConfig(uuid: String) {
        handleSimConfig(uuid)
    }

    // Runs in its own coroutine, so callers return at once; a failed result is only logged.
    private fun handleSimConfig(uuid: String) {
        viewModelScope.launch {
            when (val response = simRepository.getSimConfig(uuid)) {
                is Result.Success<DeviceSimConfig?> -> response.data?.let {
                    TGLog.i(TAG, "getSimConfigSuccess: $it")
                    // Status 2 means the internal card, as with SIM_TYPE. Any other status is
                    // treated as external.
                    val isInternal = it.status == 2
                    sharedPreferences.edit {
                        putInt(SIM_TYPE, it.status)
                    }

                    // Builds a new record holding only the iccId, so the carrier cached earlier
                    // for that slot is dropped until querySimAttr fills it in again.
                    val simInfo = DeviceSimInfo(iccId = it.iccId)
                    if (isInternal) {
                        saveCardInfo(simInfo, true)
                        setState(
                            state.copy(
                                isInternalCardSelected = true,
                                internalCardInfo = simInfo
                            )
                        )
                    } else {
                        saveCardInfo(simInfo, false)
                        setState(
                            state.copy(
                                isInternalCardSelected = false,
                                externalCardInfo = simInfo
                            )
                        )
                    }
                    // Looks up the carrier even when the iccId is empty.
                    querySimAttr(it.iccId, isInternal)
                }
                is Result.Failed -> {
                    TGLog.i(TAG, "getSimConfigFailed: $response")
                }
            }
        }
    }
}

/*
 * Backs a device home page for AI scenes. Its state starts from the device item passed in saved
 * state, and is then filled in by async loads: AI search entrance config, AI scene count, SIM card
 * carrier, recent messages and locally stored battery and signal settings. Rx callbacks and
 * coroutines each copy the latest state when they finish, so their results can arrive in any
 * order. Rx subscriptions are collected in one CompositeDisposable that is cleared when the view
 * model is cleared. The ICCID comes from the device report and from SIM info in SharedPreferences.
 */
package com.ixdevex.icam.feat.device.homepage.aiscene

import android.annotation.SuppressLint
import android.content.SharedPreferences
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.appbase.custom.R
import com.google.gson.Gson
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimInfo
import com.ixdevex.icam.data.deviceconfig.work.DeviceWorkRepository
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepository
import com.brirolin.core.backend.service.http.ClientObserver
import com.brirolin.core.backend.service.response.RxResponse
import com.brirolin.feature.device.query.DeviceAdditionalQuery
import com.brirolin.module.message.query.DeviceMessageQuery
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.helper.ObjectBoxHelper
import com.tg.data.http.entity.EntranceResponse
import com.tg.data.http.entity.MessageDataBean
import com.tg.data.http.entity.SimCard
import com.tg.network.socket.http.TGHttp
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
@SuppressLint("UseKtx")
class AiSceneHomePageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val batteryWorkRepository: DeviceWorkRepository,
    private val deviceInfoRepository: DeviceInfoRepository,
    private val sharedPreferences: SharedPreferences,
) : MviViewModel<AiSceneHomepageViewIntent, AiSceneHomepageUiState, AiSceneHomePageEffect>({ createEmptyState() }) {

        // Read once from the "arg_device_item" saved-state key. When it is null, init does nothing
        // and the later calls fall back to an empty uuid or device id.
        private val deviceItem =
            savedStateHandle.get<DeviceItem>("arg_device_item")

        /** 当前 entrance 的入口 id */
        private val entranceId = "ai_search_chat"
        private val gson = Gson()
        private val disposables = CompositeDisposable()

        // The ObjectBox query runs on the first getSettingsInfo call, and its result is cached for
        // the life of the view model, even when it is null.
        private val settingsInfoLazy = lazy { queryDeviceSettingsInfo(this) }

        init {
            // The config, count and SIM card loads start before the first setState, but they
            // finish asynchronously. Each of their callbacks copies the state that is current at
            // that moment, so they do not overwrite the fields set below.
            deviceItem?.let { item ->
                val uuid = item.uuid!!
                // AiSearch 配置：读取当前 uuid + entrance 的开关与 url
                loadAiSearchConfig(uuid)
                // AI 场景：拉取数量并刷新展示
                fetchAiSceneCount(uuid)

                // Empty results are turned into null here. An empty ICCID therefore triggers no
                // SIM card query and leaves cardNumber null.
                val cover = resolveIccId(item)?.takeIf { it.isNotEmpty() }
                if (cover != null) {
                    loadSimCard(cover)
                }
                setState(
                    state.copy(
                        deviceName = item.name,
                        deviceType = TGBusiness.getAppModule().getDeviceType(item),
                        cardNumber = cover,
                        online = item.isOnline,
                        signal = getSettingsInfo()?.signalLevel ?: 0,
                        batteryLevel = getSettingsInfo()?.batteryLevel ?: 0,
                        deviceServices = item.services,
                        isShare = item.isShare,
                        imagePath = item.image_path,
                        isAiSceneServiceLocked = DeviceItemHelper.isAiSceneServiceLocked(item)
                    )
                )
                loadRecentMessages()
            }
        }

        fun refreshCurrentAiScene() {
            deviceItem?.uuid?.let { loadCurrentAiScene(it) }
        }

        // Only a successful result updates workMode. Failures leave the previous value, and an
        // absent device is queried with an empty uuid.
        fun fetchWorkModeConfig() {
            viewModelScope.launch {
                val result = batteryWorkRepository.getWorkModeConfig(
                    deviceItem?.uuid ?: ""
                )
                if (result is Result.Success) {
                    setState(state.copy(workMode = result.data.mode))
                }
            }
        }

        fun loadCurrentAiScene(uuid: String) {
            viewModelScope.launch {
                deviceInfoRepository.getCurrentAiScene(uuid)
            }
        }

        fun getSettingsInfo() = settingsInfoLazy.value

        fun loadSimInfo(uuid: String): DeviceSimInfo {
            // Sim type defaults to 2, which selects the internal key. Any other stored int selects
            // the external key. For example, type 2 and uuid "u1" read "internal_sim_info_u1".
            val keyPrefix: String = if (sharedPreferences.getInt(SIM_TYPE_KEY, 2) == 2) {
                INTERNAL_SIM_INFO_KEY
            } else {
                EXTERNAL_SIM_INFO_KEY
            }

            val simInfoString = sharedPreferences.getString("${keyPrefix}_$uuid", "") ?: ""
            // Both a missing value and JSON that Gson cannot parse yield a default DeviceSimInfo
            // instead of an exception.
            return try {
                if (simInfoString.isNotEmpty()) {
                    gson.fromJson(simInfoString, DeviceSimInfo::class.java)
                } else {
                    DeviceSimInfo()
                }
            } catch (e: Exception) {
                DeviceSimInfo()
            }
        }

        fun fetchAiSceneCount(uuid: String) {
            viewModelScope.launch {
                deviceInfoRepository.getAiSceneCount(uuid)
            }
        }

        fun loadSimCard(iccid: String) {
            // subscribeOn puts the query on the io scheduler, and observeOn delivers the callbacks
            // on the main thread, where setState runs.
            DeviceAdditionalQuery.querySimCard(iccid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<RxResponse<SimCard>> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(resp: RxResponse<SimCard>) {
                        if (resp.isSuccess) {
                            val carrierId = resp.content.carrier_identifier ?: ""
                            // An empty carrier identifier is stored as null. Failed responses and
                            // errors leave cardProvider unchanged.
                            setState(state.copy(cardProvider = carrierId.ifEmpty { null }))
                        }
                    }

                    override fun onError(e: Throwable) = Unit

                    override fun onComplete() = Unit
                })
        }

        fun loadAiSearchConfig(uuid: String) {
            viewModelScope.launch {
                // Requests only this entrance for this one device. The first response entry whose
                // id matches entranceId is the one used.
                val params = hashMapOf(
                    "uuids" to listOf(uuid),
                    "entrance_ids" to listOf(entranceId),
                    "from" to "device_home",
                )
                TGHttp.getInstance()
                    .postAppEntranceGet(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ClientObserver<List<EntranceResponse>>() {
                        override fun onSuccess(entranceResponses: List<EntranceResponse>?) {
                            val entrance = entranceResponses?.firstOrNull { it.id == entranceId }
                            // A missing entrance, missing data or blank url hides the AI search
                            // button and clears the stored url.
                            val url = entrance?.data?.url?.takeIf { it.isNotBlank() }
                            if (url != null) {
                                setState(state.copy(isShowAISearchButton = true, aiSearchWebUrl = url))
                            } else {
                                setState(state.copy(isShowAISearchButton = false, aiSearchWebUrl = null))
                            }
                        }

                        // The base observer handles the error first, then the page is sent a
                        // read-failure toast.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            sendUiEffect(AiSceneHomePageEffect.Toast(getResStr(R.string.read_set_fail)))
                        }
                    })
            }
        }

        // Writes only when the box is available. The value cached by getSettingsInfo is not
        // refreshed by this call.
        fun saveDeviceSettingsInfo(deviceSettingsInfo: DeviceSettingsInfo) {
            ObjectBoxHelper.getDeviceSettingsInfo()?.put(deviceSettingsInfo)
        }

        fun loadRecentMessages() {
            val param = LinkedHashMap<String, Any>()
            // The window is the last 30 days in epoch seconds. 30 × 24 × 60 × 60 = 2,592,000, so
            // with end = 1,700,000,000 the start is 1,697,408,000.
            val end = System.currentTimeMillis() / 1000
            val start = end - 30 * 24 * 60 * 60

            param["device_id"] = deviceItem?.id?.toString() ?: ""
            param["start_timestamp"] = start.toString()
            param["end_timestamp"] = end.toString()
            param["page"] = 1
            param["limit"] = 20

            // The map is serialized and parsed back with fastjson to get the JSON object the query
            // takes. Only the first page of at most 20 messages is requested.
            DeviceMessageQuery.queryMessages(JSON.parseObject(JSON.toJSONString(param)))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<RxResponse<MessageDataBean>> {
                    override fun onError(e: Throwable) {
                        sendUiEffect(AiSceneHomePageEffect.Toast(getResStr(R.string.txt_data_failed)))
                    }

                    override fun onNext(t: RxResponse<MessageDataBean>) {
                        if (t.isSuccess) {
                            // A success with null content or null items sets an empty event list.
                            // A non-success response shows the same toast as an error.
                            setState(state.copy(events = t.content?.items.orEmpty()))
                        } else {
                            sendUiEffect(AiSceneHomePageEffect.Toast(getResStr(R.string.txt_data_failed)))
                        }
                    }

                    override fun onComplete() = Unit


                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
        }

        /**
         * 设备上报的 iccid 与上次记录的不同时记录并使用它；相同时优先使用本地 SIM 信息中的 iccId；
         * 设备未上报时使用本地 SIM 信息中的 iccId。
         */
        fun resolveIccId(deviceItem: DeviceItem): String? {
            // Example: the device reports "A" and the stored last value is "B", so "A" is stored
            // and returned. If the device reports "A" again, a non-empty local SIM iccId takes
            // precedence over "A". If the device reports nothing, the local iccId is returned as
            // is, even when empty.
            val simInfo = loadSimInfo(deviceItem.uuid)
            val lastIccIdKey = "${LAST_ICC_ID_KEY}_${deviceItem.uuid}"
            val lastIccId = sharedPreferences.getString(lastIccIdKey, null)
            val iccid = deviceItem.iccid
            return if (!iccid.isNullOrEmpty()) {
                if (iccid != lastIccId) {
                    // apply() writes asynchronously. The value returned here does not depend on
                    // that write.
                    sharedPreferences.edit().putString(lastIccIdKey, iccid).apply()
                    iccid
                } else {
                    simInfo.iccId.ifEmpty { null } ?: iccid
                }
            } else {
                simInfo.iccId
            }
        }

        companion object {
            /**
             * SharedPreferences keys. The per-device keys are formed as the prefix, an underscore
             * and the device uuid.
             */
            const val SIM_TYPE_KEY = "sim_type"
            const val INTERNAL_SIM_INFO_KEY = "internal_sim_info"
            const val EXTERNAL_SIM_INFO_KEY = "external_sim_info"
            const val LAST_ICC_ID_KEY = "last_iccId"

            /**
             * Looks up the first settings row whose uuid matches the device, using an empty uuid
             * when there is no device. It returns null when the box is unavailable or no row
             * matches.
             */
            private fun queryDeviceSettingsInfo(viewModel: AiSceneHomePageViewModel): DeviceSettingsInfo? {
                return ObjectBoxHelper.getDeviceSettingsInfo()
                    ?.query(DeviceSettingsInfo_.uuid.equal(viewModel.deviceItem?.uuid ?: ""))
                    ?.build()
                    ?.findFirst()
            }

            private fun createEmptyState(): AiSceneHomepageUiState = AiSceneHomepageUiState()
        }

        override fun onCleared() {
            // Disposes the pending SIM card and message subscriptions, so their callbacks no
            // longer update state after the view model is gone.
            disposables.clear()
            super.onCleared()
        }

        override fun onViewIntent(viewIntent: AiSceneHomepageViewIntent) {
            when (viewIntent) {
                is AiSceneHomepageViewIntent.DeviceDialogClick -> {
                    // Both the click and the dismiss intent toggle the flag rather than setting
                    // it, so they rely on alternating calls. Other intents are ignored.
                    setState(state.copy(deviceInfoDialogShowing = state.deviceInfoDialogShowing.not()))
                }

                is AiSceneHomepageViewIntent.DeviceDialogDismiss -> {
                    setState(state.copy(deviceInfoDialogShowing = state.deviceInfoDialogShowing.not()))
                }
                else -> {}
            }
        }
    }

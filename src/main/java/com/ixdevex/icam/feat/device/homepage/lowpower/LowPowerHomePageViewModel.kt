/*
 * Builds and updates the state of a low-power device home page from a DeviceItem taken from saved
 * state. On creation it reads cached device settings from ObjectBox and works out a card number
 * from the item and SharedPreferences. It then fills the basic UI state and starts asynchronous
 * fetches for battery, signal, work mode, SIM carrier, the AI search entrance and the message
 * list. The message fetch always ends by calling getPopupsInfo, which inserts a popup item into
 * the events that have just been set. User intents arrive through onViewIntent, where a protect
 * change runs setWorkModeConfig and then setBufangConfig. Battery and signal updates are written
 * both to state and to the shared deviceSettings entity, which saveDeviceSettings persists.
 */
package com.ixdevex.icam.feat.device.homepage.lowpower

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.appbase.custom.R
import com.google.gson.Gson
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.core.mvi2.setState
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimInfo
import com.ixdevex.icam.data.deviceconfig.work.DeviceWorkRepository
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepository
import com.brirolin.base.toolkit.AppUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.core.backend.service.api.CoreApiUrl
import com.brirolin.core.backend.service.http.ClientObserver
import com.brirolin.core.backend.service.response.RxResponse
import com.brirolin.feature.device.query.DeviceAdditionalQuery
import com.brirolin.module.camera.hub.CameraHub
import com.brirolin.module.message.query.DeviceMessageQuery
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.helper.ObjectBoxHelper
import com.tg.data.http.entity.EntranceResponse
import com.tg.data.http.entity.MessageDataBean
import com.tg.data.http.entity.PopWindowBean
import com.tg.data.http.entity.SimCard
import com.tg.helper.ThinkModelHelper
import com.tg.network.socket.http.TGHttp
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Hilt supplies the repositories and SharedPreferences. The MVI base starts from a default
 * LowPowerHomepageUiState and sends every view intent to onViewIntent.
 */
@HiltViewModel
class LowPowerHomePageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val batteryWorkRepository: DeviceWorkRepository,
    private val deviceInfoRepository: DeviceInfoRepository,
    private val sharedPreferences: SharedPreferences,
) : MviViewModel<LowPowerHomepageViewIntent, LowPowerHomepageUiState, LowPowerHomepageEffect>(
    initState = { LowPowerHomepageUiState() }
) {
    // Used only by getSimInfo to parse the SIM info JSON cached in SharedPreferences.
    private val gson = Gson()
    // Assigned only after a successful getWorkModeConfig call; reading it before then throws
    // UninitializedPropertyAccessException. setWorkModeConfig returns early on a failed fetch, so
    // its copy at the end reads a value it has just assigned.
    private lateinit var workModeConfig: WorkModeConfig

    // When no item is stored under "arg_device_item", init does nothing, and the later calls
    // either do nothing or send an empty uuid or device id.
    private val deviceItem: DeviceItem? =
        savedStateHandle.get<DeviceItem>("arg_device_item")

    // Sent in the entrance request and also used to pick the matching entry out of the response
    // list.
    private val aiSearchEntranceId = "ai_search_chat"

    private var popWindow: PopWindowBean? = null

    // Filled by getDeviceSettings. Later battery and signal updates are copied into this entity
    // and saved.
    private var deviceSettings: DeviceSettingsInfo? = null

    // The local value is the ObjectBox box, not the field of the same name. If the helper returns
    // no box, the entity is not saved.
    private fun saveDeviceSettings(deviceSettingsInfo: DeviceSettingsInfo){
        val deviceSettings = ObjectBoxHelper.getDeviceSettingsInfo()
        deviceSettings?.put(deviceSettingsInfo)
    }

    // getDeviceSettings must run first, because the initial signal is read from deviceSettings a
    // few lines later.
    init{
        deviceItem?.let {
            getDeviceSettings()
            loadAiSearchConfig(it.uuid)
            val batteryLevel = it.qoe
            val cardNumber = resolveIccid(it)
            val name = it.name
            val deviceType = TGBusiness.getAppModule().getDeviceType(it)
            val online = it.isOnline
            // For any non-null deviceItem, getDeviceSettings has already created an entity if none
            // was stored. For a new entity this reads the entity's own default signalLevel.
            val signal = deviceSettings?.signalLevel ?: 0
            // A negative qoe is shown as 0, so -1 becomes 0 and 75 stays 75.
            val clampedBatteryLevel = if(batteryLevel < 0) 0 else batteryLevel
            val deviceServices = it.services
            setState {
                this.copy(
                    deviceName = name,
                    deviceType = deviceType,
                    cardNumber = cardNumber,
                    online = online,
                    signal = signal,
                    batteryLevel = clampedBatteryLevel,
                    deviceServices = deviceServices
                )
            }

            // Battery and signal come from the server only when qoe is 0 and the device is not
            // matched by isDoorBellNotSdCard. The two coroutines run independently and can finish
            // in either order. Each one updates only its own field and then saves the entity.
            if (!DeviceItemHelper.isDoorBellNotSdCard(it) && it.qoe == 0) {
                viewModelScope.launch{
                    val electricResult = deviceInfoRepository.getBatteryInfo(it.uuid)
                    if (electricResult is Result.Success) {
                        setState {
                            this.copy(batteryLevel = electricResult.data.electricQuantity)
                        }
                        deviceSettings?.let {
                            // Copies the value just put into state onto the cached entity, so a
                            // later screen can reuse it.
                            it.batteryLevel = getState().batteryLevel
                            saveDeviceSettings(it)
                        }
                    }
                }

                viewModelScope.launch{
                    val res = deviceInfoRepository.getDeviceSignalLevel(it.uuid)
                    if (res is Result.Success) {
                        setState {
                            this.copy(signal = res.data.signalLevel)
                        }
                        deviceSettings?.let {
                            it.signalLevel = getState().signal
                            saveDeviceSettings(it)
                        }
                    }
                }

                // Work mode is loaded only for devices that are not shared and pass
                // isSupportNewApp(it, true), and only inside the qoe == 0 branch.
                if (!it.isShare && DeviceItemHelper.isSupportNewApp(it,true)) {
                   loadWorkModeConfig()
                }
            }

            // resolveIccid returns a non-null String, so an empty card number also passes this
            // check and is still queried.
            if (getState().cardNumber != null) {
                viewModelScope.launch {
                    querySimCard(getState().cardNumber!!)
                }
            }

            // Runs on every init with a device item, whatever the branches above decided.
            loadMessages()
        }
    }

    // Requests page 1, up to 20 messages, from the last 30 days in seconds. For example, now =
    // 1,000,000,000 gives start 997,408,000, because 60*60*24*30 = 2,592,000.
    private fun loadMessages(){
        val curClickTimestamp = System.currentTimeMillis() / 1000
        val reqCount = 20
        val maxInterval = 60 * 60 * 24 * 30 //30 day
        // The map is serialized with fastjson and parsed back to produce the JSONObject that
        // queryMessages takes.
        val bean: MutableMap<String, Any?> = LinkedHashMap()
        bean["device_id"] = deviceItem?.id?.toString() ?: ""
        bean["start_timestamp"] = (curClickTimestamp - maxInterval).toString()
        bean["end_timestamp"] = curClickTimestamp.toString()
        bean["page"] = 1
        bean["limit"] = reqCount

        val reqBean = JSON.parseObject(
            JSON.toJSONString(
                bean
            )
        )
        DeviceMessageQuery.queryMessages(reqBean)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<RxResponse<MessageDataBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                // On success, events are replaced with the returned items, or with an empty list
                // when the content or the items are null. On failure a toast is sent. Both paths
                // then fetch popups, so the popup is inserted into the events already in state.
                override fun onNext(deviceMessageQueryRxResponse: RxResponse<MessageDataBean>) {
                    if (deviceMessageQueryRxResponse.isSuccess) {
                        val messageDataBean = deviceMessageQueryRxResponse.content
                        var items = messageDataBean?.items ?: emptyList()
                        setState {
                            this.copy(events = items)
                        }
                    }else{
                        sendUiEffect(
                            LowPowerHomepageEffect.Toast(
                                getResStr(R.string.txt_data_failed)
                            )
                        )
                    }

                    getPopupsInfo()
                }

                // A failed request still goes on to the popup fetch. Any popup then lands in
                // whatever events are already in state.
                override fun onError(e: Throwable) {
                    sendUiEffect(
                        LowPowerHomepageEffect.Toast(
                            getResStr(R.string.txt_data_failed)
                        )
                    )

                    getPopupsInfo()
                }

                override fun onComplete() {
                }
            })
    }

    // A stored sim_type of 2, or no value, selects the internal key; any other value selects the
    // external key. The key ends with "_" plus the uuid. Missing, empty or unparsable JSON yields
    // a default DeviceSimInfo.
    private fun getSimInfo(uuid: String): DeviceSimInfo {
        val key =
            (if (sharedPreferences.getInt(SIM_TYPE_KEY, 2) == 2) INTERNAL_SIM_INFO_KEY else EXTERNAL_SIM_INFO_KEY) + "_" + uuid
        val stringJson = sharedPreferences.getString(key, "")
        return try {
            if (!stringJson.isNullOrEmpty()) gson.fromJson(
                stringJson,
                DeviceSimInfo::class.java
            )
            else DeviceSimInfo()
        } catch (e: Exception) {
            DeviceSimInfo()
        }
    }

    // On success, sets workMode in state and keeps the full config for a later setWorkModeConfig.
    // A failure changes nothing. A missing device sends an empty uuid.
    private fun loadWorkModeConfig() {
        viewModelScope.launch {
            val res = batteryWorkRepository.getWorkModeConfig(deviceItem?.uuid ?: "")
            if (res is Result.Success) {
                TGLog.i(TAG, "getWorkModeConfigSuccess data =" + res.data)
                setState {
                    this.copy(workMode = res.data.mode)
                }
                workModeConfig = res.data
            }
        }
    }

    // Picks the card number shown on the page. If the device reports a non-empty iccid that
    // differs from the one last stored under last_iccId_<uuid>, that iccid is stored and returned.
    // If it equals the stored one, a non-empty cached SIM iccId takes priority. With no device
    // iccid, the cached SIM iccId is returned, even if empty. Example: device A with stored A and
    // cached B returns B; device C with stored A saves C and returns C.
    private fun resolveIccid(deviceItem: DeviceItem): String {
        val simInfo = getSimInfo(deviceItem.uuid)
        val key = LAST_ICCID_KEY + "_" + deviceItem.uuid
        val lastIccid = sharedPreferences.getString(key, null)

        val deviceIccid: String
        if (deviceItem.iccid != null && deviceItem.iccid.isNotEmpty()) {
            deviceIccid = deviceItem.iccid
            if (deviceIccid != lastIccid) {
                // apply() writes the new iccid to disk asynchronously.
                val editor = sharedPreferences.edit()
                editor.putString(key, deviceIccid)
                editor.apply()
            } else {
                val cacheIccid = if (simInfo.iccId.isNotEmpty()) simInfo.iccId else null
                if (cacheIccid != null) {
                    return cacheIccid
                }
            }
        } else {
            deviceIccid = simInfo.iccId
        }

        return deviceIccid
    }

    // The coroutine only starts an Rx request: the HTTP call runs on the io scheduler and the
    // result is handled on the main thread. The request carries this uuid, the entrance id and the
    // "device_home" source.
    private fun loadAiSearchConfig(uuid: String) {
        viewModelScope.launch {
            val param: MutableMap<String, Any> = HashMap()
            param["uuids"] = listOf(uuid)
            param["entrance_ids"] = listOf(aiSearchEntranceId)
            param["from"] = "device_home"

            TGHttp.getInstance().postAppEntranceGet(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ClientObserver<List<EntranceResponse>>() {
                    override fun onSuccess(entranceApiResponses: List<EntranceResponse>?) {
                        var isShowAISearchButton = false
                        var aiSearchWebUrl: String? = null
                        entranceApiResponses?.let {
                            // Only the first entry whose id matches the AI search entrance counts;
                            // a null or blank url leaves the button hidden.
                            val info = it.firstOrNull { item ->
                                item.id == aiSearchEntranceId
                            }

                            info?.data?.url?.let {
                                if (it.isNotBlank()) {
                                    isShowAISearchButton = true
                                    aiSearchWebUrl = it
                                }
                            }
                        }

                        // When no usable url is found, copy() with no arguments leaves the current
                        // state unchanged.
                        if(isShowAISearchButton && !aiSearchWebUrl.isNullOrEmpty()){
                            setState {
                                this.copy(isShowAISearchButton = isShowAISearchButton, aiSearchWebUrl = aiSearchWebUrl!!)
                            }
                        }else{
                            setState {
                                this.copy()
                            }
                        }
                    }

                    // The base class handles the error first, then a read-failure toast is shown.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        sendUiEffect(
                            LowPowerHomepageEffect.Toast(
                                getResStr(R.string.read_set_fail)
                            )
                        )
                    }
                })
        }
    }

    // Looks up the stored settings entity by the device uuid. If there is no box or no match, a
    // new entity is built from the item but not stored; it is saved only when a battery or signal
    // update calls saveDeviceSettings.
    fun getDeviceSettings() {
        deviceItem?.let { deviceItem ->
            ObjectBoxHelper.getDeviceSettingsInfo()?.let { box ->
                deviceSettings = box.query(DeviceSettingsInfo_.uuid.equal(deviceItem.uuid))
                    .build()
                    .findFirst()
            }
            if (deviceSettings == null) {
                deviceSettings = DeviceSettingsInfo().also {
                    it.deviceID = deviceItem.id
                    it.uuid = deviceItem.uuid
                    it.online = deviceItem.is_online == 1
                    it.current_version_code = deviceItem.current_version_code
                    it.firmware_id = deviceItem.firmware_id
                    it.timezone = deviceItem.timezone
                    // New entities for battery devices start with all four quality fields at 1.
                    if (DeviceItemHelper.isBatteryDevice(deviceItem)) {
                        it.quality = 1
                        it.quality2 = 1
                        it.quality3 = 1
                        it.quality4 = 1
                    }
                }

            }
            TGLog.d("DeviceSettingsActivity", "deviceItem.is_open = " + deviceItem.is_open + ",deviceSettingsInfo1.quality" + deviceSettings!!.quality)
            // deviceStatus is refreshed from is_open every time, whether the entity was loaded or
            // newly built.
            deviceSettings!!.deviceStatus = deviceItem.is_open

            // 4G car devices without a local AP connection default to the lowest quality
            if (DeviceItemHelper.is4GDevice(deviceItem) && DeviceItemHelper.isCar(deviceItem) && !CameraHub.getInstance()
                        .isEnableLocalApConnect()
            ) {
                // The 4G car check runs after creation, so for matching devices it overrides both
                // stored values and the battery-device defaults of 1.
                deviceSettings!!.quality = 5
                deviceSettings!!.quality2 = 5
                deviceSettings!!.quality3 = 5
                deviceSettings!!.quality4 = 5
                TGLog.i(
                    TAG,
                    "设置默认清晰度 4G设备汽车设备且非本地连接 为最小清晰度 AVIOCTRL_QUALITY_MIN"
                )
            }
        }
    }

    // Fetches the config again before writing, so the write starts from the device's current
    // values and changes only the mode. A failed fetch ends the pending change by setting
    // changeBufangEnd to true and sends a toast.
    fun setWorkModeConfig(mode: WorkMode = WorkMode.SUPER_POWER_SAVING) {
        viewModelScope.launch {
            val resWorkModeConfig = batteryWorkRepository.getWorkModeConfig(deviceItem?.uuid ?: "")
            if (resWorkModeConfig is Result.Failed) {
                TGLog.i(TAG, "getWorkModeConfigFail ")
                setState {
                    this.copy(changeBufangEnd = true)
                }
                sendUiEffect(LowPowerHomepageEffect.Toast(getResStr(R.string.read_set_fail)))
                return@launch
            } else {
                // Every non-Failed result is cast to Success here.
                resWorkModeConfig as Result.Success
                setState {
                    this.copy(workMode = resWorkModeConfig.data.mode)
                }
                workModeConfig = resWorkModeConfig.data
                TGLog.i(TAG, "getWorkModeConfigSuccess data =" + resWorkModeConfig.data)
            }
            // Only the mode differs from the config that was just fetched.
            val saveWorkModeConfig = workModeConfig.copy(mode = mode)
            val setResult = batteryWorkRepository.setWorkModeConfig(
                deviceItem?.uuid ?: "",
                saveWorkModeConfig
            )
            if (setResult is Result.Failed) {
                workModeConfig = saveWorkModeConfig
                setState {
                    this.copy(changeBufangEnd = true)
                }
                TGLog.i(TAG, "setWorkModeConfigFail ")
                sendUiEffect(LowPowerHomepageEffect.Toast(getResStr(R.string.read_set_fail)))
            } else if (setResult is Result.Success) {
                setState {
                    this.copy(workMode = saveWorkModeConfig.mode)
                }
                setState {
                    this.copy(changeBufangEnd = true)
                }
                TGLog.i(TAG, "setWorkModeConfigSuccess  currentStartProtect =" + getState().startProtect + " ,currentWorkMode =" + saveWorkModeConfig.mode.value)

                setBufangConfig(
                    if (getState().startProtect == 0) 1 else 0,  // 1 or 0
                    if (getState().startProtect == 0) WorkMode.PERFORMANCE_FIRST.value else WorkMode.SUPER_POWER_SAVING.value,
                    false
                )
            }
        }
    }


    // Sends a thing-model payload containing the uuid and a properties object holding startProtect
    // and lastProtectStrategy. SetBufangConfigCallback handles the outcome and receives
    // isFromDefault and this view model. Nothing is sent without a device uuid.
    fun setBufangConfig(startProtect: Int, lastProtectStrategy: Int,isFromDefault:Boolean = true) {
        deviceItem?.uuid?.let { uuid ->
            val mtDataMap = HashMap<String, Any?>()
            mtDataMap["uuid"] = uuid

            val property = JSONObject()
            try {
                property.put("startProtect", startProtect)
                property.put(
                    "lastProtectStrategy",
                    lastProtectStrategy
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mtDataMap["properties"] = property
            ThinkModelHelper.getInstance()
                .setThingModel(mtDataMap, object : SetBufangConfigCallback(isFromDefault,viewModel = this){})
        }
    }


    // Any successful read sets showBufang to true. Each value may arrive as a String or a Number
    // and is converted with toInt; a non-numeric String throws NumberFormatException. Error
    // callbacks leave the state as it was.
    fun getBufangConfig() {
        deviceItem?.uuid?.let {
            ThinkModelHelper.getInstance()
                .getThingModel(it, object :
                    ThinkModelHelper.ThinkModelCallBack<Map<String, Any>>() {
                    override fun success(bean: Map<String, Any>?) {
                        TGLog.i(TAG, "getBufangConfigSuccess: $bean")
                        setState {
                            this.copy(showBufang = true)
                        }
                        val properties =
                            if (bean!= null) bean["properties"] else null
                        // A properties value that is not a map becomes null, which sends the code
                        // to the write-back branch below.
                        val propertiesData = properties as? Map<String, Any>
                        val startProtect = propertiesData?.get("startProtect")
                        val lastProtectStrategy = propertiesData?.get("lastProtectStrategy")

                        if (startProtect != null && lastProtectStrategy != null) {
                            if (startProtect is String) {
                                setState {
                                    this.copy(startProtect = startProtect.toInt())
                                }
                            } else if (startProtect is Number) {
                                setState {
                                    this.copy(startProtect = startProtect.toInt())
                                }
                            }

                            if (lastProtectStrategy is String) {
                                setState {
                                    this.copy(lastProtectStrategy = WorkMode.of(lastProtectStrategy.toInt()))
                                }
                            } else if (lastProtectStrategy is Number) {
                                setState {
                                    this.copy(lastProtectStrategy = WorkMode.of(lastProtectStrategy.toInt()))
                                }
                            }
                        }else{
                            // If either property is missing, the current state values are written
                            // to the device with isFromDefault false.
                            setBufangConfig(getState().startProtect, getState().lastProtectStrategy.value, false)
                        }
                    }

                    override fun onResponseError(errorCode: Int, errorInfo: String) {
                        TGLog.i(
                            TAG,
                            "getBufangConfigonResponseError errorCode = $errorCode, errorInfo = $errorInfo"
                        )
                        setState {
                            this.copy()
                        }
                    }

                    override fun onOtherError(errorInfo: String) {
                        TGLog.i(TAG, "getBufangConfigonOtherError errorInfo = $errorInfo")
                        setState {
                            this.copy()
                        }
                    }
                })
        }
    }

    // Looks up the carrier for the card on the io scheduler and delivers the result on the main
    // thread. Failed responses and errors are ignored, so cardProvider keeps its previous value.
    fun querySimCard(iccid: String) {
        DeviceAdditionalQuery.querySimCard(iccid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<RxResponse<SimCard>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(deviceSimCardRxResponse: RxResponse<SimCard>) {
                    if (deviceSimCardRxResponse.isSuccess) {
                        setState {
                            this.copy(cardProvider = deviceSimCardRxResponse.content.carrier)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    // Asks for a popup for the realtime-message scene. Nothing changes when the content is null,
    // show is false, the url is empty, or item_number is 0 or less.
    fun getPopupsInfo() {
        val params: MutableMap<String, Any> = HashMap()
        params["from"] = "device_realtime_msg"
        params["timestamp"] = System.currentTimeMillis() / 1000
        params["click_page"] = "device_realtime_msg"
        params["scene"] = "device_realtime_msg"
        params["device_id"] = if (deviceItem != null) deviceItem.id.toString() else ""

        TGHttp.getInstance().getPopups(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ClientObserver<PopWindowBean>() {
                @SuppressLint("DefaultLocale")
                override fun onSuccess(content: PopWindowBean?) {
                    val application = TGApplicationBase.getApplication()
                    val context: Context = application.baseContext

                    if (content == null)
                        return
                    else {
                        when {
                            !content.show -> {
                                return
                            }
                            StringUtils.isEmpty(content.content_url) -> {
                                return
                            }
                            content.item_number <= 0 -> {
                                return
                            }
                            else -> {
                                val uid = PreferenceUtil.getInt(context, "pre_user_id")
                                var helperUrl = content.content_url
                                // Relative URLs are prefixed with the static host
                                if (!StringUtils.isUrl(helperUrl)) {
                                    if (CoreApiUrl.TG_STATIC?.endsWith("/") == true && content.content_url.startsWith(
                                            "/"
                                        )
                                    ) {
                                        helperUrl = content.content_url.substring(1)
                                    }
                                    // 拼接平台信息，需带上platform、运行的app版本信息、用户uid
                                    helperUrl = if (content.content_url.contains("?")) {
                                        // 拼接格式为?x=x&x=x
                                        java.lang.String.format(
                                            "%s%s&platform=android&version=%s&user_id=%d",
                                            CoreApiUrl.TG_STATIC,
                                            helperUrl,
                                            AppUtil.getVersionName(context),
                                            uid
                                        )
                                    } else {
                                        java.lang.String.format(
                                            "%s%s?platform=android&version=%s&user_id=%d",
                                            CoreApiUrl.TG_STATIC,
                                            helperUrl,
                                            AppUtil.getVersionName(context),
                                            uid
                                        )
                                    }
                                    // The composed url is also written back into the popup bean.
                                    content.content_url =
                                        helperUrl
                                }
                                TGLog.i(TAG, "getPopupsInfo: helperUrl = $helperUrl")

                                // 构造数据
                                var events = getState().events.toMutableList()
                                val item = MessageDataBean.ItemsBean().apply {
                                    dataType = 4
                                    url = helperUrl
                                    adHeight = content.popup_height
                                }
                                if (events.isEmpty()) {
                                    events.add(item)
                                }else{
                                    var position = content.item_number - 1
                                    if (position >= events.size) {
                                        // 添加到列表末尾
                                        events.add(item)
                                    } else {
                                        events.add(position, item)
                                    }
                                }

                                setState {
                                    this.copy(events = events)
                                }
                            }
                        }
                    }
                }

                // Popup errors are ignored, so the events stay as the message request left them.
                override fun onResponseError(errorCode: Int, errorInfo: String?) {
                }

                override fun onOtherError(errorInfo: String?) {
                }
            })
    }


    override fun onViewIntent(viewIntent: LowPowerHomepageViewIntent) {
        when (viewIntent) {
            is LowPowerHomepageViewIntent.DeviceDialogClick -> {
                // Click and dismiss both toggle the flag instead of setting it, so each event
                // flips whatever the flag currently holds.
                setState {
                    this.copy(deviceInfoDialogShowing = !getState().deviceInfoDialogShowing)
                }
            }

            is LowPowerHomepageViewIntent.DeviceDialogDismiss -> {
                setState {
                    this.copy(deviceInfoDialogShowing = !getState().deviceInfoDialogShowing)
                }
            }

            is LowPowerHomepageViewIntent.ChangeBufang -> {
                // changeBufangEnd stays false until setWorkModeConfig finishes, whether it
                // succeeds or fails. A startProtect of 1 asks for SUPER_POWER_SAVING; any other
                // value asks for PERFORMANCE_FIRST.
                setState {
                    this.copy(changeBufangEnd = false)
                }
                if (getState().startProtect == 1) {
                    setWorkModeConfig(WorkMode.SUPER_POWER_SAVING)
                } else {
                    setWorkModeConfig(WorkMode.PERFORMANCE_FIRST)
                }
            }

            is LowPowerHomepageViewIntent.CameraViewActivityResume2 -> {
                // The Bufang config is reloaded on this resume only for doorbell devices.
                if (DeviceItemHelper.isDoorBell(deviceItem)) {
                    getBufangConfig()
                }
            }
            is LowPowerHomepageViewIntent.CameraViewActivityResume -> {
                // Only positive values from the camera screen are used; 0 or below leaves the
                // state and the stored entity unchanged.
                if (viewIntent.batterPower > 0) {
                    setState {
                        this.copy(batteryLevel = viewIntent.batterPower)
                    }
                    TGLog.d(
                        TAG,
                        "CameraViewActivityResume batteryLevel =" + viewIntent.batterPower
                    )
                    deviceSettings?.let {
                        it.batteryLevel = getState().batteryLevel
                        saveDeviceSettings(it)
                    }
                }

                if (viewIntent.signalLevel > 0) {
                    setState {
                        this.copy(signal = viewIntent.signalLevel)
                    }
                    TGLog.d(
                        TAG,
                        "CameraViewActivityResume signal =" + viewIntent.signalLevel
                    )
                    deviceSettings?.let {
                        it.signalLevel = getState().signal
                        saveDeviceSettings(it)
                    }
                }

                deviceItem?.let {
                    // Unlike init, this refetch has no isDoorBellNotSdCard check; it depends only
                    // on qoe being 0.
                    if (it.qoe == 0) {
                        viewModelScope.launch{
                            val electricResult = deviceInfoRepository.getBatteryInfo(it.uuid)
                            if (electricResult is Result.Success) {
                                setState {
                                    this.copy(batteryLevel = electricResult.data.electricQuantity)
                                }
                                deviceSettings?.let {
                                    it.batteryLevel = getState().batteryLevel
                                    saveDeviceSettings(it)
                                }
                            }
                        }

                        viewModelScope.launch{
                            val res = deviceInfoRepository.getDeviceSignalLevel(it.uuid)
                            if (res is Result.Success) {
                                setState {
                                    this.copy(signal = res.data.signalLevel)
                                }
                                deviceSettings?.let {
                                    it.signalLevel = getState().signal
                                    saveDeviceSettings(it)
                                }
                            }
                        }
                    }
                }
            }
            else -> {}
        }
    }


    // The SIM and iccid constants are SharedPreferences key prefixes; each is joined with "_" and
    // the device uuid.
    companion object{
        const val TAG = "LowPowerHomePageViewModel"
        const val SIM_TYPE_KEY = "sim_type"
        const val LAST_ICCID_KEY = "last_iccId"
        const val INTERNAL_SIM_INFO_KEY = "internal_sim_info"
        const val EXTERNAL_SIM_INFO_KEY = "external_sim_info"
    }
}

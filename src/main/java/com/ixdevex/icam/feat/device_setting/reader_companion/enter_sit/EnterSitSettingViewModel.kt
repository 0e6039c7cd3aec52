/*
 * Backs a device settings screen for a long-sitting reminder and an enter/leave notification
 * switch. On creation it shows loading and runs two fetches at the same time: the device's
 * reminder time, which is split into hours and minutes, and the notification settings from the
 * network. Both fetches and the switch write share the pendingRequests counter, and loading is
 * cleared when that counter reaches zero. User intents change the state first, then write to the
 * device or server. Failed writes show a toast and restore some of the earlier state.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetWorkEnterSitConfig
import com.ixdevex.icam.data.deviceconfig.reader_companion.source.EnterSitNetWorkRepository
import com.ixdevex.icam.data.deviceconfig.reader_companion.source.EnterSitRepositroy
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.NotifyDataBean
import com.tg.data.http.entity.UndisturbedBean
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class EnterSitSettingViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val deviceRepository: EnterSitRepositroy,
    private val remoteRepository: EnterSitNetWorkRepository,
) : MviViewModel<EnterSitSettingViewIntent,
        EnterSitSettingUiState,
        EnterSitSettingUiEffect>({ EnterSitSettingUiState() }) {

    // The screen must pass the device under this key; if it is missing, the non-null assertion
    // throws while the ViewModel is being built.
    private val deviceItem: DeviceItem = savedStateHandle["arg_device_item"]!!

    private val logTag = this::class.java.simpleName

    // Starts one parent coroutine with two child launches, so the fetches run at the same time.
    // apply returns the receiver unchanged; the state is used only as the receiver.
    private fun EnterSitSettingUiState.fetchDataLaunch() = apply {
        viewModelScope.launch {
            launch {
                fetchEnterSitConfig()
            }

            launch {
                fetchNotifySetting()
            }
        }
    }


    // Applies a reducer to the current state and hands the result to the base setState, so callers
    // can write copy(...) directly.
    private fun setState(block: EnterSitSettingUiState.() -> EnterSitSettingUiState) {
        setState(state.block())
    }

    // Loading is set before the fetches start, so the UI shows it until the shared counter brings
    // it back to false.
    private fun fetchData() {
        setState { copy(isLoading = true) }
        state.fetchDataLaunch()
    }

    init {
        fetchData()
    }

    // Requests still running; loading ends once this drops to zero
    private var pendingRequests = 0

    // The reminder time is held as a total number of minutes, and zero means the reminder is off.
    // The counter goes up before the call and down after it, on success or failure.
    private suspend fun fetchEnterSitConfig() {
        pendingRequests++
        deviceRepository.getEnterSitConfig(deviceItem.uuid).let { result ->
            when (result) {
                is Result.Success -> {
                    // The cast assumes the repository returns this type for a success; any other
                    // type throws here.
                    val data = result.data as NetWorkEnterSitConfig
                    TGLog.i(logTag, "getEnterSitConfigSuccess = ${data}")
                    // Worked example: a sitremindTime of 90 gives hour 1 and minute 30 with the
                    // switch on. A sitremindTime of 0 gives 0:00 with the switch off.
                    val hour = data.sitremindTime / 60
                    val minute = data.sitremindTime % 60
                    setState { copy(longSitSwitchOpened = data.sitremindTime > 0, hour = hour, minute = minute) }
                }

                is Result.Failed -> {
                    sendUiEffect(EnterSitSettingUiEffect.Toast(getResStr(R.string.network_error)))
                    TGLog.w(logTag, "getEnterSitConfigFail->")
                }
            }
        }
        pendingRequests--
        if (pendingRequests <= 0) {
            setState { copy(isLoading = false) }
        }
    }

    // Works out the switch from the notification items and keeps the whole bean, because later
    // switch writes are built from it.
    private suspend fun fetchNotifySetting() {
        pendingRequests++
        remoteRepository.getNotifySetting(deviceItem.uuid, deviceItem.id).let { result ->
            when (result) {
                is Result.Success -> {
                    val data = result.data as NotifyDataBean
                    TGLog.i(logTag, "getNotifySettingSuccess = ${data}")
                    // The switch starts on and is turned off if the "enter" or "leave" item is
                    // disabled. If the item list is null or empty, the switch stays on.
                    var enterSitSwitchOpened = true
                    data.item?.forEach {
                        if (it.tag.equals("enter") && !it.isStatus) {
                            enterSitSwitchOpened = false
                        }
                        if (it.tag.equals("leave") && !it.isStatus) {
                            enterSitSwitchOpened = false
                        }
                    }
                    setState {
                        copy(
                            enterSitSwitchOpened = enterSitSwitchOpened,
                            notifyDataBean = data
                        )
                    }
                }

                is Result.Failed -> {
                    TGLog.i(logTag, "getNotifySettingFail = $result")
                    sendUiEffect(EnterSitSettingUiEffect.Toast(getResStr(R.string.network_error)))
                }
            }
        }
        pendingRequests--
        if (pendingRequests <= 0) {
            setState { copy(isLoading = false) }
        }
    }

    // Holds the latest reminder-time write, so a newer change can cancel a write that is still
    // running.
    private var longSitTimeJob: Job? = null

    // Rebuilds the total minutes from state and sends them to the device. The switch follows the
    // time: on for any nonzero value and off for zero. This job sets loading directly and does not
    // use pendingRequests.
    private fun setLongSitTimeChange() {
        longSitTimeJob?.cancel()
        longSitTimeJob = viewModelScope.launch {
            setState { copy(isLoading = true) }
            // Example: hour 1 and minute 30 give 90. hour 0 and minute 0 give 0, which turns the
            // reminder off.
            val time = state.hour * 60 + state.minute
            val enterSitConfig = NetWorkEnterSitConfig(time)
            if (time == 0) {
                setState { copy(longSitSwitchOpened = false) }
            } else {
                setState { copy(longSitSwitchOpened = true) }
            }
            TGLog.i(logTag, "setLongSitTimeChange = $enterSitConfig,uuid = ${deviceItem.uuid}")
            deviceRepository.setEnterSitConfig(deviceItem.uuid, enterSitConfig)
                .let { result ->
                    when (result) {
                        is Result.Success -> {
                            setState { copy(isLoading = false) }
                            TGLog.i(logTag, "setLongSitTimeChangeSuccess ")
                        }

                        is Result.Failed -> {
                            // Only the switching-off case is rolled back; a failed nonzero time
                            // keeps the switch on.
                            if (time == 0) {
                                setState { copy(longSitSwitchOpened = true) }
                            }

                            TGLog.i(
                                logTag,
                                "setLongSitTimeChangeFail msg = ${result.msg} ,code =${result.code} "
                            )
                            sendUiEffect(EnterSitSettingUiEffect.Toast(getResStr(R.string.change_wifi_failed)))
                            setState { copy(isLoading = false) }
                        }
                    }
                }
        }
    }

    // Builds the request body for the notification write. It mutates both the list passed in and
    // the shared notifyDataBean, so the bean matches what is sent.
    private fun buildSettingParams(settingLists: MutableList<String>): JSONObject {
        val baseMap = HashMap<String, String>()
        baseMap["device_id"] = deviceItem.id.toString()
        // This is decided from the list as received, before "doorbell" may be added below.
        baseMap["is_push"] = if (settingLists.size == 0) "0" else "1"
        // Defaults to 0 when there is no bean or no interval, and writes that default back into
        // the bean.
        val pushInterval = state.notifyDataBean?.interval ?: 0
        baseMap["push_interval"] = pushInterval.toString()
        state.notifyDataBean?.interval = pushInterval
        state.notifyDataBean?.item?.forEach {
            val tag = it.tag
            val status = it.isStatus
            if ("doorbell" == tag) {
                if (status) {
                    settingLists.add("doorbell")
                }
            }
        }
        // Serialising the map and parsing it again gives a mutable fastjson JSONObject that can
        // hold the nested array and object added below.
        val params = JSON.parseObject(JSON.toJSONString(baseMap))
        params["push_params"] = settingLists //这里是个数组

        state.notifyDataBean?.apply {
            item?.forEach {
                // Each item is marked enabled exactly when its tag appears in the list being sent.
                it.isStatus = settingLists.contains(it.tag)
            }
        }
        state.notifyDataBean?.apply {
            val undisturbed: UndisturbedBean = this.undisturbed
            // The undisturbed settings are sent as a nested JSON object built from the bean.
            val undisturbJson = JSON.parseObject(JSON.toJSONString(undisturbed))
            params["undisturbed"] = undisturbJson
        }
        return params
    }

    private var enterSitMsgPushJob: Job? = null

    // Updates the switch first and keeps the previous value, so a failed write can put it back.
    // Any earlier write still running is cancelled.
    private fun setEnterSitMsgPushChange(newValue: Boolean) {
        val oldValue = state.enterSitSwitchOpened
        TGLog.w(logTag, "setEnterSitMsgPushChange->newValue =$newValue,oldValue=$oldValue")
        enterSitMsgPushJob?.cancel()
        setState { copy(enterSitSwitchOpened = newValue, isLoading = true) }
        enterSitMsgPushJob = viewModelScope.launch {
            val baseMap = HashMap<String, String>()
            baseMap["device_id"] = deviceItem.id.toString()
            val settingLists = ArrayList<String>()
            // Sets both the "enter" and "leave" items to the new value. Then every enabled tag, of
            // any kind, is collected into the list that buildSettingParams turns into push_params.
            state.notifyDataBean?.apply {
                item?.forEach {
                    if ("enter" == it.tag) {
                        it.isStatus = newValue
                    }
                    if ("leave" == it.tag) {
                        it.isStatus = newValue
                    }
                }
                item?.forEach {
                    if (it.isStatus)
                        settingLists.add(it.tag)
                }
            }
            remoteRepository.changeNotifySetting(buildSettingParams(settingLists))
                .let { result ->
                    when (result) {
                        is Result.Success -> {
                            //成功 do nothing
                        }
                        is Result.Failed -> { //状态回滚
                            setState { copy(enterSitSwitchOpened = oldValue) }
                            sendUiEffect(EnterSitSettingUiEffect.Toast(getResStr(R.string.change_wifi_failed)))
                        }
                    }
                }
        }
        // Counted out when the write ends, also when a newer change cancelled it
        enterSitMsgPushJob?.invokeOnCompletion {
            pendingRequests--
            if (pendingRequests <= 0) {
                setState { copy(isLoading = false) }
            }
        }
    }

    // Dispatches UI intents; intents not listed here are ignored.
    override fun onViewIntent(viewIntent: EnterSitSettingViewIntent) {
        when (viewIntent) {
            is EnterSitSettingViewIntent.EnterSittingMsgPushSwitchChanged -> {
                TGLog.i(logTag, "data-flow-onViewIntent->state =${state.enterSitSwitchOpened},isChecked =${viewIntent.isChecked}")
                // An event that matches the current state does nothing, so it neither writes nor
                // changes the counter.
                if (viewIntent.isChecked != state.enterSitSwitchOpened) {
                    // This is counted here and counted out when the push coroutine ends or is
                    // cancelled, and that shares the counter with the initial loads.
                    pendingRequests++
                    setEnterSitMsgPushChange(viewIntent.isChecked)
                }
            }

            is EnterSitSettingViewIntent.LongSitSwitchChanged -> {
                // Only switching off is handled: the time is reset to 0:00 and sent. Switching on
                // sends nothing; a nonzero time reaches the device only through TimePickerConfirm.
                if (viewIntent.isChecked != state.longSitSwitchOpened) {
                    if (!viewIntent.isChecked) {
                        setState { copy(hour = 0, minute = 0) }
                        setLongSitTimeChange()
                    }
                }
            }

            EnterSitSettingViewIntent.TimeClick -> {
                setState { copy(isPickerShowing = true) }
            }

            is EnterSitSettingViewIntent.TimePickerConfirm -> {
                // The picked time replaces the current one and is sent right away; 0 hours and 0
                // minutes would turn the reminder off.
                setState { copy(hour = viewIntent.hour.toInt(), minute = viewIntent.minute.toInt()) }
                setLongSitTimeChange()
            }

            // Only hides the picker; the stored time stays unchanged unless a confirm came first.
            EnterSitSettingViewIntent.TimePickerDisappear -> {
                setState {
                    copy(isPickerShowing = false)
                }
            }

            else -> {}
        }
    }
}

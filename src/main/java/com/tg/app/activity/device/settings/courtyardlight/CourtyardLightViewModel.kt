/*
 * Drives the courtyard light settings screen for one device: it keeps the on/off state,
 * brightness, auto-open flag and schedule list in a single UI state and syncs them with the device
 * through the repository. Each view intent from onViewIntent either emits a navigation effect or
 * starts a set or fetch on viewModelScope. Setters usually change state first, keep a copy of the
 * previous state, and restore that copy if the device rejects the change. A shared loadingCount
 * lets overlapping requests share one spinner. Preferences hold a per-device cache of the on/off
 * state and brightness.
 */
package com.tg.app.activity.device.settings.courtyardlight

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.courtyardlight.CourtyardLightRepository
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.CourtyardLightSchedule
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingLightControl
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingOpenControl
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingTimeControl
import com.tg.ad.core.common.ktx.getResStr
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.icam.appcommon.android.PreferenceUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class CourtyardLightViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: CourtyardLightRepository,
    private val deviceClient: DeviceClient,
) : MviViewModel<CourtyardLightViewIntent, CourtyardLightUiState, CourtyardLightEffect>(::createDefaultState) {
    
    /**
     * Read from the navigation arguments; when it is null, every device call and every intent that
     * needs a uuid returns without doing anything.
     */
    val deviceItem: DeviceItem? = savedStateHandle.get<DeviceItem>("arg_device_item")
    
    companion object {
        const val TAG = "CourtyardLightViewModel"
        // Upper limit that addSchedule enforces against the schedule list already in state.
        const val MAX_SCHEDULE_COUNT = 10
        // 开关状态、亮度缓存 key 前缀，后接设备 uuid
        const val IS_OPEN_KEY_PREFIX = "courtyard_light_is_open_"
        const val BRIGHTNESS_KEY_PREFIX = "courtyard_light_brightness_"
        
        // Passed to the base class as the initial-state factory, so the screen starts from
        // CourtyardLightUiState's default values.
        fun createDefaultState(): CourtyardLightUiState {
            return CourtyardLightUiState()
        }
    }

    private fun navigateToScheduleListAfterAdd(model: CourtyardLightViewModel) {
        model.sendUiEffect(CourtyardLightEffect.NavOpenScheduleList)
    }

    private fun navigateToScheduleListAfterUpdate(model: CourtyardLightViewModel) {
        model.sendUiEffect(CourtyardLightEffect.NavOpenScheduleList)
    }

    /**
     * Routes each intent to a handler. The Open* intents only emit navigation effects and change
     * no state. RefreshTimeList and GetAutoOpenState start the same fetchLightingTime call.
     */
    override fun onViewIntent(viewIntent: CourtyardLightViewIntent) {
        when (viewIntent) {
            is CourtyardLightViewIntent.DeleteSchedules -> deleteSchedules(viewIntent.indices)
            is CourtyardLightViewIntent.SetBrightness -> setBrightness(viewIntent.brightness)
            CourtyardLightViewIntent.GetBrightness -> deviceItem?.let { fetchLightingLight(it.uuid) }
            is CourtyardLightViewIntent.SetLightOpenState -> setLightOpen(viewIntent.isOpen)
            is CourtyardLightViewIntent.GetLightOpenState -> deviceItem?.let { fetchLightingOpen(it.uuid) }
            is CourtyardLightViewIntent.SetAutoOpenState -> setAutoOpen(viewIntent.isAutoOpenState)
            is CourtyardLightViewIntent.GetAutoOpenState -> deviceItem?.let { fetchLightingTime(it.uuid) }
            is CourtyardLightViewIntent.RefreshTimeList -> {
                deviceItem?.let { item ->
                    fetchLightingTime(item.uuid)
                }
            }
            is CourtyardLightViewIntent.UpdateScheduleState -> updateScheduleEnabled(viewIntent.index, viewIntent.isEnabled)
            is CourtyardLightViewIntent.OpenAddSchedule -> sendUiEffect(CourtyardLightEffect.NavOpenAddSchedule)
            is CourtyardLightViewIntent.OpenScheduleList -> sendUiEffect(CourtyardLightEffect.NavOpenScheduleList)
            is CourtyardLightViewIntent.OpenEditSchedule -> sendUiEffect(CourtyardLightEffect.NavOpenEditSchedule(viewIntent.index, viewIntent.schedule))
            is CourtyardLightViewIntent.AddSchedule -> addSchedule(viewIntent.from, viewIntent.to, viewIntent.repeat)
            is CourtyardLightViewIntent.UpdateSchedule -> updateSchedule(viewIntent.index, viewIntent.from, viewIntent.to, viewIntent.repeat)
            is CourtyardLightViewIntent.OpenDetectingSwitch -> sendUiEffect(CourtyardLightEffect.NavOpenDetectingSwitch)
            is CourtyardLightViewIntent.OpenEntry -> sendUiEffect(CourtyardLightEffect.NavOpenEntry)
        }
    }

    /**
     * 从状态中计算loading（loadingCount > 0时为true）
     */
    private fun setLoading(show: Boolean) {
        // A counter instead of a flag keeps the spinner up while any request is still running.
        // Example: saveLightingTime raises the count to 1, then its success branch calls
        // fetchLightingTime (2) before its own setLoading(false) (1), so isLoading stays true
        // until the fetch finishes. The lower bound of zero stops extra decrements from driving
        // the count negative.
        val newCount = if (show) state.loadingCount + 1 else maxOf(0, state.loadingCount - 1)
        state = state.copy(
            isLoading = newCount > 0,
            loadingCount = newCount
        )
    }
    
    /**
     * 从缓存加载数据
     */
    fun loadFromCache(uuid: String) {
        // Missing keys fall back to false and 0, so a device with no cache shows as off with
        // brightness 0.
        val context = TGApplicationBase.getApplicationContext()
        val cachedIsOpen = PreferenceUtil.getBoolean(context, "$IS_OPEN_KEY_PREFIX$uuid", false)
        val cachedBrightness = PreferenceUtil.getInt(context, "$BRIGHTNESS_KEY_PREFIX$uuid", 0)

        TGLog.i(TAG, "loadFromCache: isOpen=$cachedIsOpen, brightness=$cachedBrightness")

        // 只在值真正改变时才更新状态
        val brightnessToSet = if (cachedBrightness in 1..100) cachedBrightness.coerceIn(1, 100) else 0
        // State is assigned only when a value differs, so a cache load that matches the current
        // values produces no new state.
        if (state.isOpen != cachedIsOpen || state.brightness != brightnessToSet) {
            state = state.copy(
                isOpen = cachedIsOpen,
                brightness = brightnessToSet
            )
        }
    }

    /**
     * 更新状态，并将变化的开关状态和有效亮度写入缓存
     */
    fun updateStateWithCache(newState: CourtyardLightUiState) {
        // The new state is applied even when deviceItem is null; in that case only the cache
        // writes below are skipped.
        val previousState = state
        state = newState
        val item = deviceItem ?: return

        if (previousState.isOpen != newState.isOpen) {
            saveOpenState(item.uuid, newState.isOpen)
        }
        if (previousState.brightness != newState.brightness) {
            // Brightness 0 or out-of-range values are never written, so the cache keeps the last
            // valid brightness.
            if (newState.brightness in 1..100) {
                saveBrightnessToCache(item.uuid, newState.brightness)
            }
        }
    }

    /**
     * 保存开关状态到缓存
     */
    fun saveOpenState(uuid: String, isOpen: Boolean) {
        PreferenceUtil.setBoolean(
            TGApplicationBase.getApplicationContext(),
            "$IS_OPEN_KEY_PREFIX$uuid",
            isOpen
        )
    }

    /**
     * 保存亮度到缓存
     */
    fun saveBrightnessToCache(uuid: String, brightness: Int) {
        val context = TGApplicationBase.getApplicationContext()
        // 只缓存有效亮度值（1-100）
        if (brightness in 1..100) {
            // Key is the prefix followed by the uuid, so each device has its own entry.
            PreferenceUtil.setInt(context, "$BRIGHTNESS_KEY_PREFIX$uuid", brightness)
        }
    }

    /**
     * 添加定时任务（内部函数，供 Intent 调用）
     */
    fun addSchedule(from: com.ixdevex.icam.data.common.model.device.Time, to: com.ixdevex.icam.data.common.model.device.Time, repeat: Int) {
        // With 10 schedules already listed, the user gets a toast and nothing is sent to the
        // device.
        if (state.timeRanges.size >= MAX_SCHEDULE_COUNT) {
            sendUiEffect(CourtyardLightEffect.BottomToast(getResStr(R.string.text_scheduled_reached)))
            return
        }

        val item = deviceItem ?: return

        // 保存旧状态用于错误时回滚
        val oldState = state.copy()

        val updatedTimeRanges = state.timeRanges.toMutableList()
        // A new schedule is created with state 1, the same value updateScheduleEnabled uses for
        // enabled. Unlike the other setters, state is not changed here: the new entry appears only
        // after the save succeeds.
        updatedTimeRanges.add(CourtyardLightSchedule(from, to, 1, repeat))
        val config = LightingTimeControl(
            status = if (state.isAutoOpen) 1 else 0,
            timeRanges = updatedTimeRanges
        )
        saveLightingTime(item.uuid, config, oldState) {
            navigateToScheduleListAfterAdd(this)
        }
    }

    /**
     * 更新定时任务（内部函数，供 Intent 调用）
     */
    fun updateSchedule(index: Int, from: com.ixdevex.icam.data.common.model.device.Time, to: com.ixdevex.icam.data.common.model.device.Time, repeat: Int) {
        val item = deviceItem ?: return

        // 保存旧状态用于错误时回滚
        val oldState = state.copy()

        val updatedTimeRanges = state.timeRanges.toMutableList()
        // An out-of-range index returns before any state change or request.
        if (index < 0 || index >= updatedTimeRanges.size) {
            return
        }
        val oldSchedule = updatedTimeRanges[index]
        // The enabled state of the edited entry is kept; only times and repeat are replaced.
        updatedTimeRanges[index] = CourtyardLightSchedule(from, to, oldSchedule.state, repeat)
        val config = LightingTimeControl(
            status = if (state.isAutoOpen) 1 else 0,
            timeRanges = updatedTimeRanges
        )
        saveLightingTime(item.uuid, config, oldState) {
            navigateToScheduleListAfterUpdate(this)
        }
    }
    
    /**
     * 获取开关状态
     */
    fun fetchLightingOpen(uuid: String) {
        // Raised before launch so the count covers the whole request; the finally block lowers it
        // again even if the call throws.
        setLoading(true)
        
        viewModelScope.launch {
            try {
                val result = repository.getLightingOpenControl(uuid)
                when (result) {
                    is Result.Success -> {
                        // A success with null data leaves the state unchanged.
                        result.data?.let { config ->
                            TGLog.i(TAG, "getLightingOpenControl成功: status=${config.status}")
                            // Only status 1 counts as on; any other value shows the light as off.
                            val newIsOpen = config.status == 1
                            state = state.copy(isOpen = newIsOpen)
                        }
                    }
                    is Result.Failed -> {
                        TGLog.e(TAG, "getLightingOpenControl失败: $result")
                    }
                }
            } catch (e: Exception) {
                TGLog.e(TAG, "获取开关设置异常: ${e.message}", e)
            } finally {
                setLoading(false)
            }
        }
    }
    
    /**
     * 获取定时任务
     */
    fun fetchLightingTime(uuid: String) {
        // Same loading pattern as fetchLightingOpen. It is also started after every successful
        // schedule save, to read back what the device actually stored.
        setLoading(true)
        
        viewModelScope.launch {
            try {
                val result = repository.getLightingTimeControl(uuid)
                when (result) {
                    is Result.Success -> {
                        result.data?.let { config ->
                            TGLog.i(TAG, "getLightingTimeControl成功: status=${config.status}, timeRanges=${config.timeRanges}")
                            // isAutoOpen is set only here from the device, so setAutoOpen's change
                            // shows up only after this read-back.
                            val newIsAutoOpen = config.status == 1
                            state = state.copy(
                                isAutoOpen = newIsAutoOpen,
                                timeRanges = config.timeRanges
                            )
                        }
                    }
                    is Result.Failed -> {
                        TGLog.e(TAG, "getLightingTimeControl失败: $result")
                    }
                }
            } catch (e: Exception) {
                TGLog.e(TAG, "获取定时任务设置异常: ${e.message}", e)
            } finally {
                setLoading(false)
            }
        }
    }
    
    /**
     * 获取亮度
     */
    fun fetchLightingLight(uuid: String) {
        setLoading(true)
        
        viewModelScope.launch {
            try {
                val result = repository.getLightingLightControl(uuid)
                when (result) {
                    is Result.Success -> {
                        result.data?.let { config ->
                            TGLog.i(TAG, "getLightingLightControl成功: light=${config.light}")
                            // 亮度限制在 1-100 之间
                            val brightness = config.light.coerceIn(1, 100)
                            state = state.copy(brightness = brightness)
                        }
                    }
                    is Result.Failed -> {
                        TGLog.e(TAG, "getLightingLightControl失败: $result")
                    }
                }
            } catch (e: Exception) {
                TGLog.e(TAG, "获取亮度设置异常: ${e.message}", e)
            } finally {
                setLoading(false)
            }
        }
    }
    
    /**
     * 保存定时任务设置
     */
    fun saveLightingTime(
        uuid: String,
        config: LightingTimeControl,
        oldState: CourtyardLightUiState,
        onSuccess: (() -> Unit)? = null,
    ) {
        setLoading(true)
        
        viewModelScope.launch {
            TGLog.i(TAG, "开始设置庭院灯定时和侦测开关: status=${config.status}, timeRanges=${config.timeRanges.size}")
            // There is no try block here, unlike the fetch methods; only the two Result branches
            // handle the outcome.
            val result = repository.setLightingTimeControl(uuid, config)
            
            when (result) {
                is Result.Success -> {
                    TGLog.i(TAG, "setLightingTimeControl成功")
                    // 重新获取确认，确保与设备同步
                    state = state.copy(timeRanges = config.timeRanges)
                    fetchLightingTime(uuid)
                    setLoading(false)
                    // Runs after the fetch has started, so the navigation effect can be emitted
                    // while the confirmation request is still in flight.
                    onSuccess?.invoke()
                }
                is Result.Failed -> {
                    TGLog.e(TAG, "setLightingTime设置失败: $result")
                    sendUiEffect(CourtyardLightEffect.BottomToast(getResStr(R.string.setting_fail)))
                    // 设置失败时，恢复旧值
                    state = oldState
                    setLoading(false)
                }
            }
        }
    }
    
    /**
     * 保存开关设置
     */
    fun saveLightingOpen(
        uuid: String,
        config: LightingOpenControl,
        oldState: CourtyardLightUiState
    ) {
        setLoading(true)

        viewModelScope.launch {
            TGLog.i(TAG, "开始设置庭院灯开关: status=${config.status}")
            val result = repository.setLightingOpenControl(uuid, config)

            when (result) {
                is Result.Success -> {
                    TGLog.i(TAG, "setLightingOpenControl成功")
                    // Unlike saveLightingTime, loading is lowered before the read-back starts, so
                    // the count can drop to 0 and then rise back to 1 while fetchLightingOpen
                    // runs.
                    setLoading(false)
                    // 重新获取确认，确保与设备同步
                    fetchLightingOpen(uuid)
                }

                is Result.Failed -> {
                    TGLog.e(TAG, "setLightingOpen设置失败: $result")
                    sendUiEffect(CourtyardLightEffect.BottomToast(getResStr(R.string.setting_fail)))
                    // 设置失败时，恢复旧值
                    state = oldState
                    setLoading(false)
                }
            }
        }
    }
    
    /**
     * 保存灯光设置（亮度）
     */
    fun saveLightingLight(uuid: String, config: LightingLightControl, oldState: CourtyardLightUiState) {
        setLoading(true)

        viewModelScope.launch {
            TGLog.i(TAG, "开始设置庭院灯亮度: light=${config.light}")
            val result = repository.setLightingLightControl(uuid, config)

            when (result) {
                is Result.Success -> {
                    // 关闭 loading，不重新获取设备状态
                    setLoading(false)
                }

                is Result.Failed -> {
                    TGLog.e(TAG, "setLightingLight设置失败: $result")
                    sendUiEffect(CourtyardLightEffect.BottomToast(getResStr(R.string.setting_fail)))
                    // 设置失败时，恢复旧值
                    state = oldState
                    setLoading(false)
                }
            }
        }
    }

    /**
     * 更新定时任务启用状态
     */
    fun updateScheduleEnabled(index: Int, isEnabled: Boolean) {
        val item = deviceItem ?: return

        // 检查索引是否有效
        if (index < 0 || index >= state.timeRanges.size) {
            // An out-of-range index is only logged; no state changes and no request is sent.
            TGLog.e(TAG, "更新定时任务状态失败: 索引 $index 超出范围")
            return
        }
        
        val schedule = state.timeRanges[index]
        val newTimeRanges = state.timeRanges.toMutableList().apply {
            set(index, schedule.copy(state = if (isEnabled) 1 else 0))
        }
        
        // 保存旧状态用于错误时回滚
        val oldState = state.copy()
        
        // 先更新 UI，提供即时反馈
        state = state.copy(timeRanges = newTimeRanges)
        
        val config = LightingTimeControl(
            status = if (state.isAutoOpen) 1 else 0,
            timeRanges = newTimeRanges
        )
        // No onSuccess callback, so toggling a schedule stays on the current screen instead of
        // navigating.
        saveLightingTime(item.uuid, config, oldState)
    }
    
    /**
     * 设置开关状态（内部函数，供 Intent 调用）
     */
    fun setLightOpen(isOpen: Boolean) {
        val item = deviceItem ?: return
        val oldState = state.copy()

        // isAutoOpen is copied unchanged, so only isOpen is applied optimistically.
        state = state.copy(isOpen = isOpen, isAutoOpen = state.isAutoOpen)

        // Status 1 means on and 0 means off, matching how fetchLightingOpen reads it back.
        val config = LightingOpenControl(status = if (isOpen) 1 else 0)
        saveLightingOpen(item.uuid, config, oldState)
    }

    /**
     * 设置亮度（内部函数，供 Intent 调用）
     */
    fun setBrightness(brightness: Int) {
        val item = deviceItem ?: return
        val oldState = state.copy()
        
        // 先更新 UI，提供即时反馈
        val coercedBrightness = brightness.coerceIn(1, 100)
        state = state.copy(brightness = coercedBrightness)
        
        val config = LightingLightControl(light = coercedBrightness)
        saveLightingLight(item.uuid, config, oldState)
    }
    
    /**
     * 删除定时任务
     */
    fun deleteSchedules(indices: List<Int>) {
        val item = deviceItem ?: return
        
        // 保存旧状态用于错误时回滚
        val oldState = state.copy()
        
        // 创建新的 timeRanges，排除要删除的索引
        val updatedTimeRanges = state.timeRanges.toMutableList()
        // Deleting from the highest index down keeps the lower indices pointing at the same items.
        // For example, indices [1, 3] on five items remove item 3 first and then item 1.
        indices.sortedDescending().forEach { index ->
            if (index >= 0 && index < updatedTimeRanges.size) {
                updatedTimeRanges.removeAt(index)
            }
        }
        
        // 先更新 UI，提供即时反馈
        state = state.copy(timeRanges = updatedTimeRanges)
        
        val config = LightingTimeControl(
            status = if (state.isAutoOpen) 1 else 0,
            timeRanges = updatedTimeRanges
        )
        saveLightingTime(item.uuid, config, oldState)
    }
    
    /**
     * 设置自动开灯状态
     */
    fun setAutoOpen(isAutoOpen: Boolean) {
        val item = deviceItem ?: return
        
        // 保存旧状态用于错误时回滚
        val oldState = state.copy()
        
        // Sends the current list unchanged with the new flag. State is not updated optimistically
        // here; it changes only after the fetch that follows a successful save.
        val config = LightingTimeControl(
            status = if (isAutoOpen) 1 else 0,
            timeRanges = state.timeRanges
        )
        saveLightingTime(item.uuid, config, oldState)
    }
}

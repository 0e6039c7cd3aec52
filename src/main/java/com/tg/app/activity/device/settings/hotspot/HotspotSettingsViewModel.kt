/*
 * Manages a device's hotspot password screen: it reads the current password from the device,
 * writes a new one, and then reads it back to confirm the change. Repository calls run on the IO
 * dispatcher inside viewModelScope coroutines, and results go into the UI state through setState.
 * One-shot toasts and navigation are sent as effects. Both the read and the write share one
 * loading counter, so the spinner stays visible until every running operation has finished.
 */
package com.tg.app.activity.device.settings.hotspot

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.hotspot.DeviceHotspotRepository
import com.ixdevex.icam.data.deviceconfig.hotspot.model.DeviceHotspotConfig
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class HotspotSettingsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val hotspotRepository: DeviceHotspotRepository
) : MviViewModel<HotspotSettingsViewIntent, HotspotSettingsUiState, HotspotSettingsEffect>(
    { HotspotSettingsUiState() },
) {

    // Read from the saved-state key "arg_device_item". If it is null, setHotspotConfig stops
    // before any repository call, while getHotspotConfig still works because it takes its uuid as
    // an argument.
    private val deviceItem: DeviceItem? = savedStateHandle["arg_device_item"]

    /**
     * 更新 loading 状态的辅助函数
     */
    private fun updateLoading(show: Boolean) {
        // Counts overlapping operations. For example, if a read and a write are both running, the
        // count is 2, and after one finishes it drops to 1, so isLoading stays true. The clamp
        // keeps an extra decrement from pushing the count below 0.
        val newCount = if (show) state.loadingCount + 1 else maxOf(0, state.loadingCount - 1)
        setState(state.copy(isLoading = newCount > 0, loadingCount = newCount))
    }

    /**
     * 加载当前热点密码配置
     */
    fun getHotspotConfig(uuid: String) {
        viewModelScope.launch {
            updateLoading(true)
            try {
                // Only Success and Failed are handled. An exception thrown by the repository is
                // not caught here, although the finally block still lowers the loading count.
                when (val result = withContext(Dispatchers.IO) { hotspotRepository.getHotspotConfig(uuid) }) {
                    is Result.Success -> {
                        val data = result.data
                        if (data != null) {
                            setState(
                                state.copy(
                                    password = data.password
                                )
                            )
                        } else {
                            // Empty data leaves the stored password unchanged and, unlike the
                            // Failed branch, shows no toast.
                            Log.d(TAG, "获取热点配置失败: 配置数据为空")
                        }
                    }
                    is Result.Failed -> {
                        Log.d(TAG, "获取热点配置失败: ${result.code} ${result.msg}")
                        sendUiEffect(HotspotSettingsEffect.CenterToast(getResStr(R.string.get_failed)))
                    }
                }
            } finally {
                updateLoading(false)
            }
        }
    }

    /**
     * 修改热点密码
     */
    fun setHotspotConfig(newPassword: String) {
        viewModelScope.launch {
            updateLoading(true)
            try {
                // Returning here still runs the finally block, so the counter incremented just
                // above is balanced.
                val uuid = deviceItem?.uuid ?: return@launch

                // 1. 调用修改接口
                val config = DeviceHotspotConfig(newPassword)
                val setResult = withContext(Dispatchers.IO) {
                    hotspotRepository.setHotspotConfig(uuid, config)
                }

                // Only Failed aborts the change. Any other result is treated as an accepted write,
                // and the code moves on to the verification read.
                if (setResult is Result.Failed) {
                    Log.d(TAG, "修改密码失败: ${setResult.code} ${setResult.msg}")
                    sendUiEffect(HotspotSettingsEffect.CenterToast(getResStr(R.string.modify_password_failed)))
                    return@launch
                }

                // 2. 从设备重新获取最终密码，验证是否修改成功
                val getResult = withContext(Dispatchers.IO) { hotspotRepository.getHotspotConfig(uuid) }
                // The change counts as successful only when the password read back equals
                // newPassword exactly. For example, if "abc12345" is sent and "abc12345" comes
                // back, isSuccess becomes true. Any other value, empty data or a failed read shows
                // the failure toast and leaves the state untouched.
                when (getResult) {
                    is Result.Success -> {
                        val data = getResult.data
                        if (data != null) {
                            val finalPassword = data.password
                            // The actual password is masked rather than written to the log.
                            Log.d(TAG, "修改成功实际密码: ******")
                            if (finalPassword == newPassword) {
                                // 密码修改成功
                                setState(
                                    state.copy(
                                        password = finalPassword,
                                        isSuccess = true
                                    )
                                )
                                sendUiEffect(HotspotSettingsEffect.CenterToast(getResStr(R.string.modify_password_success)))
                            } else {
                                // 密码不匹配，修改失败
                                sendUiEffect(
                                    HotspotSettingsEffect.CenterToast(
                                        getResStr(R.string.modify_password_failed)
                                    )
                                )
                            }
                        } else {
                            Log.d(TAG, "获取新密码失败: 配置数据为空")
                            sendUiEffect(HotspotSettingsEffect.CenterToast(getResStr(R.string.modify_password_failed)))
                        }
                    }
                    is Result.Failed -> {
                        Log.d(TAG, "获取新密码失败: ${getResult.code} ${getResult.msg}")
                        sendUiEffect(HotspotSettingsEffect.CenterToast(getResStr(R.string.modify_password_failed)))
                    }
                }
            } finally {
                updateLoading(false)
            }
        }
    }

    // SubmitPassword starts the write-and-verify flow, while OpenChangePassword only emits a
    // navigation effect without touching the state.
    override fun onViewIntent(viewIntent: HotspotSettingsViewIntent) {
        when (viewIntent) {
            HotspotSettingsViewIntent.OpenChangePassword -> {
                sendUiEffect(HotspotSettingsEffect.NavOpenChangePassword)
            }

            is HotspotSettingsViewIntent.SubmitPassword -> {
                setHotspotConfig(viewIntent.newPassword)
            }
        }
    }

    companion object {
        const val TAG = "HotspotSettingsViewModel"
    }
}

/*
 * Shows one switch that mirrors a device's AI box display setting, read and written through
 * DeviceClient commands. onCreate fetches the config once, caches it and sets the switch from its
 * showBox field. Each user toggle posts a copy of the cached config with only showBox changed. If
 * the device rejects the write, the switch is flipped back under a guard flag so the listener does
 * not send again.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.aidiscern

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import com.appbase.custom.R
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.base.app.AppTitleActivity
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetworkAiDiscernConfig
import com.ixdevex.icam.feat.device_setting.databinding.ActivityAiDiscernBinding
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import kotlinx.coroutines.launch

class AiDiscernActivity : AppTitleActivity<ActivityAiDiscernBinding>() {

    override val bindingInflater: (LayoutInflater) -> ActivityAiDiscernBinding
        get() = ActivityAiDiscernBinding::inflate

    private val simpleName: String = AiDiscernActivity::class.java.simpleName
    /**
     * Stays null until a get succeeds and parses, so any toggle before that sends nothing.
     */
    private var aiDiscernConfig: NetworkAiDiscernConfig? = null
    /**
     * True only while this code flips the switch itself, which tells the change listener to skip
     * the write.
     */
    private var isRevertingSwitch = false

    private val deviceItem: DeviceItem by lazy {
        // The !! means the activity must be opened with this extra, which start puts under the
        // same key.
        intent.getParcelableExtra<DeviceItem>("arg_device_item")!!
    }

    private val deviceClient: DeviceClient by lazy { DeviceClient() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        statusBarColor = "#DDEDFE".getParseColor()
        titleBar.setBackgroundColor(statusBarColor)
        titleBar.setTitle(R.string.ai_identification_box.getResStr())

        getAiDiscernConfig()

        // Fires for every checked change, including ones made in code, so only the flag decides
        // whether a write is sent.
        binding.aiDiscernSwitch.setOnCheckedChangeListener { _, _ ->
            if (!isRevertingSwitch) setAiDiscernConfig()
        }
    }

    private val binding: ActivityAiDiscernBinding
        get() = viewBinding

    private fun getAiDiscernConfig() {
        lifecycleScope.launch {
            val resp = deviceClient.get(deviceItem.uuid, GET_AI_DISCERN_CMD)
            if (resp.isSuccessful) {
                // If parsing gives null, the cache stays null and the switch keeps its current
                // state.
                aiDiscernConfig = NetworkAiDiscernConfig.fromByteArray(resp.data).also {
                    TGLog.i(simpleName, "mNetworkAiDiscernConfig = $it")
                    it?.run { binding.aiDiscernSwitch.isChecked = showBox == 1 }
                }
            } else {
                TGLog.e(simpleName, "getAiDiscernConfigError resp = $resp")
                showToast(R.string.network_error.getResStr())
            }
        }
    }

    private fun setAiDiscernConfig() {
        lifecycleScope.launch {
            // A checked switch gives showBox = 1 and an unchecked one gives 0; the other fields
            // come from the device's last reply.
            val data = aiDiscernConfig?.copy(showBox = if (binding.aiDiscernSwitch.isChecked) 1 else 0)
            TGLog.i(simpleName, "setAiDiscernConfig data = $data")

            val bytes = data?.toByteArray() ?: return@launch
            val resp = deviceClient.post(deviceItem.uuid, SET_AI_DISCERN_CMD, bytes)
            if (!resp.isSuccessful) {
                TGLog.e(simpleName, "setAiDiscernConfigError resp = $resp")
                // Revert the switch to its previous state when the device rejects the change
                isRevertingSwitch = true
                // The listener runs inside this assignment, so the flag must already be true here
                // and is cleared only afterwards.
                binding.aiDiscernSwitch.isChecked = !binding.aiDiscernSwitch.isChecked
                isRevertingSwitch = false
                showToast(R.string.network_error.getResStr())
            }
        }
    }

    companion object {
        const val SET_AI_DISCERN_CMD = 840
        const val GET_AI_DISCERN_CMD = 842

        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            context.startActivity(
                Intent(context, AiDiscernActivity::class.java)
                    .putExtra("arg_device_item", deviceItem)
            )
        }
    }
}

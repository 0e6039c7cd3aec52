/*
 * Shows and changes a device's eye protection switch. On open it reads the current state from the
 * device and sets the switch, and each user toggle sends the new state back. Both calls run in
 * lifecycleScope coroutines through one DeviceClient, keyed by the device uuid from the launch
 * intent. The ignoreSwitchChange flag is raised around every change the code makes to the switch,
 * so the change listener does not send that change back to the device.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.eyeshield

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
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetworkEyeShieldConfig
import com.ixdevex.icam.feat.device_setting.databinding.ActivityEyeshieldBinding
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import kotlinx.coroutines.launch

class EyeshieldActivity : AppTitleActivity<ActivityEyeshieldBinding>()
{
    private val TAG = EyeshieldActivity::class.java.simpleName
    /**
     * The intent must carry a DeviceItem under "arg_device_item", as start puts it, or the first
     * access throws.
     */
    private val deviceItem by lazy { intent.getParcelableExtra<DeviceItem>("arg_device_item")!! }
    private val deviceClient by lazy { DeviceClient() }
    /**
     * This is true only while the code sets the switch itself, and the listener checks it so those
     * changes send nothing.
     */
    private var ignoreSwitchChange = false

    override val bindingInflater: (LayoutInflater) -> ActivityEyeshieldBinding
        get() = ActivityEyeshieldBinding::inflate

    override fun  onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        initTitleBar()
        // Any state loaded here is applied with the guard flag set, so it is not posted back to
        // the device.
        fetchEyeshieldSwitchState()
        viewBinding.syeshieldSwitch.setOnCheckedChangeListener { _, _ ->
            if (!ignoreSwitchChange) postEyeshieldSwitchState()
        }
    }

    private fun initTitleBar() {
        statusBarColor = getParseColor("#DDEDFE")
        titleBar.setBackgroundColor(statusBarColor)
        titleBar.setTitle(getResStr(R.string.light_turn_on_eye_protect))
    }

    fun postEyeshieldSwitchState() {
        lifecycleScope.launch {
            val res = deviceClient.post(deviceItem.uuid, EYESHIELD_SET_CMD,
                NetworkEyeShieldConfig(if (viewBinding.syeshieldSwitch.isChecked) 1 else 0).toByteArray())
            if (res.isSuccessful) {
                TGLog.e(TAG, "setEyeShiedSwitchStateSuccess resp = $res")
            } else {
                TGLog.e(TAG, "setEyeShiedSwitchStateError resp = $res")
                // Revert the switch since the device did not accept the change
                ignoreSwitchChange = true
                // Flipping restores the value from before the failed toggle: if on to off fails
                // after sending 0, the switch returns to on.
                viewBinding.syeshieldSwitch.isChecked = !viewBinding.syeshieldSwitch.isChecked
                ignoreSwitchChange = false
                showToast(getResStr(R.string.network_error))
            }
        }
    }

    fun fetchEyeshieldSwitchState() {
        lifecycleScope.launch {
            val res = deviceClient.get(deviceItem.uuid, EYESHIELD_GET_CMD)
            if (res.isSuccessful) {
                // On success, the response data is cast to a ByteArray before it is decoded.
                val cfg = NetworkEyeShieldConfig.fromByteArray(res.data as ByteArray)
                TGLog.e(TAG, "getEyeShiedSwitchStateSuccess resp = $cfg")
                ignoreSwitchChange = true
                // Only a value of 1 turns the switch on, and any other value shows it off.
                viewBinding.syeshieldSwitch.isChecked = cfg.eyelightSwitch == 1
                ignoreSwitchChange = false
            } else {
                TGLog.e(TAG, "getEyeShiedSwitchStateFail resp = $res")
                showToast(getResStr(R.string.network_error))
            }
        }
    }

    companion object{
        // Device command ids for setting and reading the eye protection switch
        const val EYESHIELD_SET_CMD = 0x9018
        const val EYESHIELD_GET_CMD = 0x901A

        @JvmStatic

        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            context.startActivity(Intent(context, EyeshieldActivity::class.java).apply {
                putExtra("arg_device_item", deviceItem)
            })
        }
    }
}

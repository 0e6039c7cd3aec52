/*
 * Runs the direct binding step: it reads a device uuid from the intent and requests DeviceBinding
 * for it, retrying five seconds after each error. Success finishes with result 1 and the same
 * uuid. On timeout the result is 2, or 3 when the last error code was SPECIAL_ERROR_CODE. That
 * code also ends the wait immediately, without more retries. lastErrorCode is the state shared
 * between the error callback and onConfigureTimeout.
 */
package com.brirolin.feature.device.binding.configure

import android.content.Intent
import android.os.Handler
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.base.toolkit.clear
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.base.toolkit.ui
import com.brirolin.base.toolkit.valid
import com.brirolin.module.add.bind.DeviceBinding
import com.tg.appcommon.android.TGLog
import com.tg.data.http.entity.BindDeviceBean

@Destination(
    description = "设备添加|直接绑定",
    url = "router://brirolin-ai/binding/network/configure/directly"
)
class DeviceBindingDirectlyConfigureActivity : DeviceBindingNetworkConfigureActivity() {

    companion object {

        private const val TAG4 ="_DeviceBinding__DeviceBindingDirectlyConfigureActivity_"

        private const val RETRY_DELAY_MS = 5 * 1000L

        private const val SPECIAL_ERROR_CODE = 0xCADE

    }

    private var deviceUuid: String = ""

    /**
     * Starts at a value other than SPECIAL_ERROR_CODE, so a timeout before any error reports
     * result 2.
     */
    private var lastErrorCode: Int = 2

    private var handler: Handler = mainHandler()

    override fun configure() {
        intent.getStringExtra("param_device_uuid").let {
            deviceUuid = it ?: ""

        }
        TGLog.i(TAG4, "[configure] ")
        startBinding()
    }

    override fun onConfigureTimeout() {
        finishOk(Intent().also {
            // Example: lastErrorCode equal to 0xCADE gives result 3, and any other code gives 2.
            it.putExtra("param_device_binding_result", if (SPECIAL_ERROR_CODE == lastErrorCode)
                3
            else
                2
            )
        })
    }

    private fun startBinding(){
        DeviceBinding.create().request(deviceUuid, object : DeviceBinding.Callback {
            override fun onError(code: Int, msg: String?) {
                if (!valid()) return
                lastErrorCode = code
                // This code stops the retries and the countdown, then finishes through
                // onConfigureTimeout with result 3.
                if (SPECIAL_ERROR_CODE == code) {
                    handler.clear()
                    cancelCountdown()
                    onConfigureTimeout()
                } else {
                    // Once the countdown has expired, no new attempt is posted.
                    if (!isTimeout()) {
                        // Clearing before posting keeps at most one retry pending.
                        handler.clear()
                        handler.postDelayed(::startBinding, RETRY_DELAY_MS)
                    }
                }
            }

            override fun onSuccess(ret: BindDeviceBean?) {
                // Clears pending retries before the validity checks, so they are dropped even when
                // this success is ignored.
                handler.clear()
                if (!valid()) return
                if (isTimeout()) return
                ui {
                    cancelCountdown()
                    finishOk(Intent().also {
                        it.putExtra("param_device_uuid", deviceUuid)
                        it.putExtra("param_device_binding_result", 1)
                    })
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.clear()
    }
}

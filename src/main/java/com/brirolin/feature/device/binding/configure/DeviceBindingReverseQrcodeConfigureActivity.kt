/*
 * Waits for a device to report that it has joined through a reverse QR code. After the base screen
 * calls configure, the bind token from the intent is polled against DeviceMatchQuery every five
 * seconds, and each failure schedules the next attempt on the shared main-thread handler. The
 * first successful match before the timeout stops the countdown, clears pending polls and finishes
 * with the device uuid and result 1. onConfigureTimeout finishes with result 2, and the handler is
 * cleared on destroy so no poll outlives the screen.
 */
package com.brirolin.feature.device.binding.configure

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.base.toolkit.clear
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.base.toolkit.ui
import com.brirolin.base.toolkit.valid
import com.brirolin.module.add.match.DeviceMatchQuery
import com.tg.appcommon.android.TGLog
import com.tg.data.http.entity.DeviceMatchBean

@Destination(
    url = "router://brirolin-ai/binding/network/configure/reverse-qrcode",
    description = "设备添加|反向扫码配网"
)
class DeviceBindingReverseQrcodeConfigureActivity : DeviceBindingNetworkConfigureActivity() {
    companion object {
        private const val TAG = "_DeviceBinding__DeviceBindingReverseQrcodeConfigureActivity_"
        /**
         * Delay before the first query and between every retry.
         */
        private const val DELAY_MS = 5000L
    }

    private var bindToken = ""
    private val handler = mainHandler()
    override fun configure() {
        // A missing extra becomes an empty token, and the check below then schedules no query at
        // all.
        bindToken = intent.getStringExtra("param_device_bind_token") ?: ""
        TGLog.i(TAG, "[configure] bindToken = $bindToken")
        if (!TextUtils.isEmpty(bindToken)) {
            handler.postDelayed({ query() }, DELAY_MS)
        }
    }

    private fun query() {
        TGLog.i(TAG, "[query] bindToken = $bindToken")
        DeviceMatchQuery.create().request(bindToken, object : DeviceMatchQuery.Callback {
            override fun onError(code: Int, msg: String?) {
                if (!valid(this@DeviceBindingReverseQrcodeConfigureActivity)) {
                    return
                }
                TGLog.i(TAG, "[onError] code = $code =, msg = $msg")
                // Errors retry with no limit. Polling stops only on success, on timeout or when
                // the activity is no longer valid, because those paths post nothing further.
                handler.postDelayed({ query() }, DELAY_MS)
            }

            override fun onSuccess(match: DeviceMatchBean?) {
                if (!valid(this@DeviceBindingReverseQrcodeConfigureActivity)) {
                    return
                }
                // 超时不再 Finish
                if (isTimeout()) {
                    return
                }
                // A null match still finishes, with an empty uuid. Clearing the handler drops any
                // poll still queued before the screen closes with result 1.
                ui {
                    val uuid = match?.uuid ?: ""
                    TGLog.i(TAG, "[onSuccess] uuid = $uuid")
                    cancelCountdown()
                    handler.clear()
                    val data = Intent()
                    data.putExtra("param_device_uuid", uuid)
                    data.putExtra("param_device_binding_result", 1)
                    finishOk(this@DeviceBindingReverseQrcodeConfigureActivity, data)
                }
            }
        })
    }

    override fun onConfigureTimeout() {
        val data = Intent()
        data.putExtra("param_device_binding_result", 2)
        finishOk(this, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.clear()
    }
}

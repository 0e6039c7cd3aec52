/*
 * Runs the access-point binding step: it reads the searched device identity and chosen Wi-Fi
 * credentials from the intent and passes them, with the user id, to DeviceApNetworkConfigure. When
 * that step reports a token, the screen polls DeviceMatchQuery with the token on a five-second
 * delay, and polls again after each error. A match finishes the screen with binding result 1 and
 * the returned uuid. An AP failure or the base countdown running out finishes it with result 2.
 * The query retries and the countdown each run on a main-thread handler, and both are cleared once
 * a match is accepted.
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
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.module.add.configure.DeviceApNetworkConfigure
import com.brirolin.module.add.match.DeviceMatchQuery
import com.tg.appcommon.android.TGLog
import com.tg.data.http.entity.DeviceMatchBean

@Destination(
    description = "设备添加|AP配网",
    url = "router://brirolin-ai/binding/network/configure/ap"
)
class DeviceBindingApConfigureActivity : DeviceBindingNetworkConfigureActivity() {

    companion object {

        private const val TAG3 = "_DeviceBinding__DeviceBindingApConfigureActivity_"

        private const val RETRY_DELAY_MS = 5 * 1000L

    }

    /**
     * Receives the AP step's outcome: a non-null token starts polling, and a failure ends the
     * screen at once with result 2.
     */
    private inner class ApNetworkConfigureCallback : DeviceApNetworkConfigure.Callback {
        override fun onSuccess(token: String?) {
            TGLog.i(TAG3, "[connectDeviceAp][onSuccess] token = $token")
            // A null token is only logged and nothing is posted, so the screen then waits until
            // the countdown reaches zero.
            if (token != null) {
                bindToken = token
                // The first match query runs RETRY_DELAY_MS after the token arrives, for example 5
                // 000 ms.
                handler.postDelayed(::query, RETRY_DELAY_MS)
            }
        }

        override fun onFailed(code: Int) {
            TGLog.i(TAG3, "[connectDeviceAp][onFailed] errorCode = $code")
            finishOk(Intent().also {
                it.putExtra(
                    "param_device_binding_result",
                    2
                )
            })
        }
    }

    /**
     * Each of these intent values falls back to an empty string when its extra is absent.
     */
    private var searchedDeviceIdentity: String = ""

    private var bindToken: String = ""

    private var selectedWifiSsid: String = ""

    private var selectedWifiPassword: String = ""

    /**
     * Kept so onDestroy can call destroy on the AP configure step.
     */
    private var apNetworkConfigure: DeviceApNetworkConfigure? = null

    private val handler: Handler = mainHandler()

    override fun configure() {
        intent.getStringExtra("param_searched_device_identity").let {
            searchedDeviceIdentity = it ?: ""
        }
        intent.getStringExtra("param_selected_wifi_ssid").let {
            selectedWifiSsid = it ?: ""
        }
        intent.getStringExtra("param_selected_wifi_password").let {
            selectedWifiPassword = it ?: ""
        }
        TGLog.i(TAG3, "[configure] searchedDeviceIdentity = $searchedDeviceIdentity")
        connectDeviceAp()
    }

    override fun onConfigureTimeout() {
        finishOk(Intent().also {
            it.putExtra(
                "param_device_binding_result",
                2
            )
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        apNetworkConfigure?.destroy()
        // Drops any pending query retry so none runs after the screen is gone.
        handler.clear()
    }

    private fun query() {
        TGLog.i(TAG3, "[query] bindToken = $bindToken")
        DeviceMatchQuery.create()
            .request(bindToken, object : DeviceMatchQuery.Callback {
                override fun onError(code: Int, msg: String?) {
                    // Responses that arrive once valid() is false are ignored, which also stops
                    // the retry chain.
                    if (!valid()) return
                    TGLog.i(TAG3, "[query][onError] code = $code =, msg = $msg")
                    // No retry count is kept here, so polling continues until a match is accepted
                    // or the handler is cleared.
                    handler.postDelayed(::query, RETRY_DELAY_MS)
                }

                override fun onSuccess(ret: DeviceMatchBean?) {
                    if (!valid()) return
                    // A match that arrives after the countdown hit zero is dropped, because
                    // onConfigureTimeout has already finished with result 2.
                    if (isTimeout()) return
                    ui {
                        // A missing bean or uuid is returned as an empty string.
                        val uuid = (ret?.uuid ?: "")
                        TGLog.i(TAG3, "[query][onSuccess] uuid = " + uuid)
                        // Stops the countdown and any queued query before finishing, so neither a
                        // timeout nor a second result can follow this one.
                        cancelCountdown()
                        handler.clear()
                        finishOk(Intent().also {
                            it.putExtra("param_device_uuid", uuid)
                            it.putExtra("param_device_binding_result", 1)
                        })
                    }
                }
            })
    }

    private fun connectDeviceAp() {
        TGLog.i(TAG3, "[connectDeviceAp] ")
        apNetworkConfigure = DeviceApNetworkConfigure.create(
            this@DeviceBindingApConfigureActivity,
            HttpConfigurations.getInstance().userId(),
            searchedDeviceIdentity,
            null,
            selectedWifiSsid,
            selectedWifiPassword,
            ApNetworkConfigureCallback()
        )
        apNetworkConfigure?.send()
    }

}

/*
 * Shows the screen telling the user that the device being added already belongs to someone else.
 * onCreate reads the device UUID from the launching intent, inflates the layout and wires three
 * buttons. It then immediately posts an owner query whose reply fills the owner text. The share
 * button posts a share request for the same UUID, and the back button and back key route to the
 * device home. navigateToHome below is also used by the failure page.
 */
package com.brirolin.feature.device.binding.result

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import androidx.core.content.ContextCompat
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.ai.core.router.core.Router
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.base.toolkit.Tips
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.onClicked
import com.brirolin.core.backend.service.request.Http
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceBoundBinding
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity

@Destination(
    description = "设备添加|已被其他人绑定",
    url = "router://brirolin-ai/binding/result/bound-by-other"
)
internal class DeviceBindingBoundByOthersActivity : LifecycleComponentsActivity() {
    /**
     * Set once in onCreate from the "param_device_uuid" extra, before any request runs; both
     * requests send it as the device identifier.
     */
    private var deviceUuid: String = ""
    /**
     * Assigned in onCreate before requestQueryOwner starts, so the reply callback can write to
     * binding.owner.
     */
    private lateinit var binding: ActivityBindingDeviceBoundBinding

    private fun queryOwner() {
    }

    /**
     * Posts the device UUID as the object list with "app_bind" as origin; transport failures and
     * unsuccessful responses both show their message as a toast.
     */
    private fun requestShareDevice() {
        Http.send(SHARE_PATH) {
            method = Http.Method.POST
            params {
                "users" - ""
                "from" - "app_bind"
                "objPattern" - "device"
                "objList" - deviceUuid
            }
        }.onFailed {
            Tips.show(it.message)
        }.onBodyResponse { response ->
            if (response.isSuccess) {
                Tips.show(R.string.txt_send_request)
                // Only a successful share shows the sent notice and leaves for the device home.
                navigateToHome()
            } else {
                Tips.show(response.message)
            }
        }
    }

    /**
     * Asks the server for the owner of deviceUuid and formats the returned value into the
     * txt_device_owner_info_1 string resource.
     */
    private fun requestQueryOwner() {
        Http.send(QUERY_OWNER_PATH) {
            method = Http.Method.POST
            params {
                "device_uuid" - deviceUuid
            }
        }.onFailed {
            Tips.show(it.message)
        }.onBodyResponse { response ->
            if (response.isSuccess) {
                // runCatching swallows any exception from reading or formatting the data, so a bad
                // payload leaves the owner text as laid out instead of crashing.
                runCatching {
                    // Objects, arrays and JSON null are skipped; only a single primitive value
                    // updates the owner line.
                    if (response.data != null && response.data?.isJsonPrimitive == true) {
                        val value = (response.data?.asString)
                        binding.owner.text = String.format(getString(
                            R.string.txt_device_owner_info_1),
                            value)
                    }
                }
            } else {
                Tips.show(response.message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置主题色
        StatusNavUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.basic_neutral_variant_color_02)
        )

        deviceUuid = intent.getStringExtra("param_device_uuid") ?: ""

        // Must come before setContentView, otherwise Android throws when the window feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ActivityBindingDeviceBoundBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()


        binding.run {
            bindAsNew.onClicked {
                // Returns to the caller with an OK result, unlike back and home, which route to
                // the device home instead.
                finishOk()
            }

            back.onClicked {
                navigateToHome()
            }

            requestShare.onClicked {
                requestShareDevice()
            }
        }
        requestQueryOwner()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key is consumed and redirected home, matching the back button.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            navigateToHome()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private companion object {
        private const val TAG = "_DeviceBinding__DeviceBindingBoundByOthersActivity_"

        private const val QUERY_OWNER_PATH = "/app/device/query/owner"
        private const val SHARE_PATH = "/app/device-share"
    }
}

/** Home from a binding result page (its failure page too). */
internal fun Context.navigateToHome() {
    // NEW_TASK lets this start from any Context, not only an Activity; CLEAR_TOP drops activities
    // above an existing home instance.
    Router.from(this).to("router://brirolin-ai/device/home")
        .activityFlag(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        .launch()
}

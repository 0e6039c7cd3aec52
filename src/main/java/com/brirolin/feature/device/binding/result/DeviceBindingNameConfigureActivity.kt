/*
 * Lets the user name a device after binding, using the device uuid passed in the intent extra. On
 * start it asks DeviceTypeQuery for the device type. Every outcome of that query then loads a list
 * of built-in names from NAME_LIST_PATH into NameListAdapter. Picking a listed name copies it into
 * the name field, and the next button sends the trimmed name to ALTER_PATH. Any response to that
 * submit closes this screen and opens the device home, as does a failure to load the name list.
 */
package com.brirolin.feature.device.binding.result

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.ai.core.router.core.Router
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.StatusNavUtils
import androidx.core.content.ContextCompat
import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.backend.service.request.HttpResponse
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceNameConfigureBinding
import com.brirolin.module.add.query.DeviceTypeQuery
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity
import com.tg.appcommon.android.TGLog

/**
 * Configure device name after binding success.
 */
@Destination(description = "设备添加|配网成功", url = "router://brirolin-ai/binding/result/success")
class DeviceBindingNameConfigureActivity : LifecycleComponentsActivity() {

    companion object {
        private const val TAG = "_DeviceBinding_DeviceBindingNameConfigureActivity_"

        private const val NAME_LIST_PATH = "/app/device/namelist"
        private const val ALTER_PATH = "/device/alter"
    }

    private var deviceUuid: String = ""
    private var deviceType: String = ""

    private lateinit var binding: ActivityBindingDeviceNameConfigureBinding
    private lateinit var listAdapter: NameListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusNavUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.basic_neutral_variant_color_02)
        )
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // A missing extra leaves the uuid empty, and the empty value is still sent as the uuid
        // query in both requests.
        deviceUuid = intent.getStringExtra("param_device_uuid") ?: ""

        binding = ActivityBindingDeviceNameConfigureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        // Selecting a built-in name only fills the text field, so the user can still edit it
        // before pressing next.
        listAdapter = NameListAdapter(object : NameListAdapter.OnItemSelectedListener {
            override fun onSelected(name: String) {
                binding.deviceName.setText(name)
            }
        })

        binding.list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.list.adapter = listAdapter

        onClicked(binding.next) {
            val deviceName = binding.deviceName.text.toString().trim()
            // Blank or whitespace-only input is ignored without any message, and no request is
            // sent.
            if (!TextUtils.isEmpty(deviceName)) {
                submitDeviceName(deviceName)
            }
        }

        // The name list is requested only after the type query has answered, whichever of its
        // callbacks fires.
        queryDeviceType()
    }

    /**
     * This screen is finished with an OK result before home is launched. CLEAR_TOP removes any
     * activities stacked above an existing home instance.
     */
    private fun finishAndOpenHome() {
        finishOk(this)
        Router.from(this)
            .to("router://brirolin-ai/device/home")
            .activityFlag(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .launch()
    }

    /**
     * All three callbacks continue to requestBuiltinNames, and only onSuccess records the type
     * first.
     */
    private fun queryDeviceType() {
        DeviceTypeQuery.create().request(deviceUuid, object : DeviceTypeQuery.Callback {
            override fun onSuccess(type: String) {
                deviceType = type
                requestBuiltinNames()
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                requestBuiltinNames()
            }

            override fun onUuidNotFound() {
                requestBuiltinNames()
            }
        })
    }

    /**
     * The error branch is checked first. If both the error and the response are null, nothing
     * happens and the list stays empty.
     */
    private fun requestBuiltinNames() {
        Http.request(
            BindingRequests.request()
                .path(NAME_LIST_PATH)
                .query("uuid", deviceUuid)
                .create()
        ) { e, r ->
            when {
                e != null -> handleQueryError(e)
                r != null -> handleNamesResponse(r)
            }
        }
    }

    /**
     * A network error here is only logged, so the user stays on this screen and can press next
     * again. A response of any kind leads to handleSubmitResponse, which always leaves.
     */
    private fun submitDeviceName(name: String) {
        Http.request(
            BindingRequests.request()
                .path(ALTER_PATH)
                .query("uuid", deviceUuid)
                .query("name", name)
                .create()
        ) { e, r ->
            when {
                e != null -> logQueryError(e)
                r != null -> handleSubmitResponse(r)
            }
        }
    }

    /**
     * If the name list fails to load, the naming step is skipped entirely: a toast shows the error
     * and the flow jumps to home.
     */
    private fun handleQueryError(e: Throwable) {
        TGLog.i(TAG, "[queryBuiltinNames] error $e")
        Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
        finishAndOpenHome()
    }

    private fun logQueryError(e: Throwable) {
        TGLog.i(TAG, "[queryBuiltinNames] error $e")
    }

    private fun handleSubmitResponse(response: HttpResponse) {
        TGLog.i(TAG, "[submitDeviceName] ")
        // A failed response only shows its message. The screen still closes, so the name may not
        // have been saved.
        if (!response.isSuccess) {
            Toast.makeText(this, response.message, Toast.LENGTH_LONG).show()
        }
        finishAndOpenHome()
    }

    private fun handleNamesResponse(response: HttpResponse) {
        // The parsed result may be null; refresh treats null as an empty list.
        val type = object : TypeToken<List<String>?>() {}.type
        val ret: List<String>? = response.parse(type)
        TGLog.i(TAG, "[queryBuiltinNames] success $ret")
        listAdapter.refresh(ret)
    }
}

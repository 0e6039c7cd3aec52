package com.brirolin.feature.binding.query

import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Ret
import com.brirolin.module.add.bind.DeviceBinding
import com.tg.data.http.entity.BindDeviceBean

/**
 * Binds a device that is already online (a 4G device) by its uuid, with no network set-up first,
 * and reports the outcome as a Ret: success, or the server's error code (51934 bound to another
 * account, 51935 an illegal uuid) and message.
 */
object DeviceBindingDirectly {

    /** How the device was found, as the cloud's add type. */
    enum class BindingMode(val addType: String) {
        MODE_SCAN("scan"),
    }

    /** The four options after the mode are passed as false, false, "", "" by every caller and change nothing here. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun requireEx(
        uuid: String,
        mode: BindingMode,
        option1: Boolean,
        option2: Boolean,
        option3: String,
        option4: String,
        callback: Consumer<Ret>,
    ) {
        DeviceBinding.create().request(uuid, mode.addType, object : DeviceBinding.Callback {
            override fun onSuccess(bean: BindDeviceBean?) = callback.accept(Ret.success())

            override fun onError(code: Int, msg: String?) = callback.accept(Ret.error(code, msg))
        })
    }
}

package com.tg.push.initialization

import android.content.Context
import androidx.core.util.Consumer
import com.brirolin.core.backend.service.request.Http
import com.tg.push.PushManager

/** Whether the cloud now sends this device's pushes to [pushId]. */
data class PushingConfiguration(val bound: Boolean, val pushId: String?, val message: String?)

/** Binds the app's push id to the signed-in account, so the cloud can send it messages. */
object MessagePush {
    fun requireBinding(context: Context, callback: Consumer<PushingConfiguration>) {
        val pushId = PushManager.managerService()?.getDeviceId()
        Http.create().path("/app/push/bind")
            .param("push_id", pushId)
            .param("platform", "android")
            .post { callback.accept(PushingConfiguration(it.isSuccess, pushId, it.message)) }
    }
}

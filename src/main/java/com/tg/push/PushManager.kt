package com.tg.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.tg.icam.appcommon.android.PreferenceUtil
import com.tg.icam.appcommon.android.TGApplication
import java.util.UUID

/**
 * The app's push registration. No vendor push service runs on this host, so the push id is one
 * the app makes once and keeps.
 */
object PushManager {
    private const val PRE_PUSH_ID = "pre_push_id"
    private const val CHANNEL_CALL = "tg_call"

    class PushService internal constructor(private val context: Context) {
        fun getDeviceId(): String {
            var id = PreferenceUtil.getString(context, PRE_PUSH_ID)
            if (id.isNullOrEmpty()) {
                id = UUID.randomUUID().toString()
                PreferenceUtil.setString(context, PRE_PUSH_ID, id)
            }
            return id
        }
    }

    @JvmStatic
    fun managerService(): PushService? = TGApplication.getApplicationContext()?.let { PushService(it) }

    /** The notification channel of device calls, made on first use. */
    @JvmStatic
    fun getChannelIdCall(context: Context): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_CALL, "Calls", NotificationManager.IMPORTANCE_HIGH)
            )
        }
        return CHANNEL_CALL
    }
}

package com.brirolin.core.backend.service.interceptor

import android.content.Context
import com.tg.icam.appcommon.android.PreferenceUtil
import com.tg.icam.appcommon.android.TGApplication

/** The developer switch that records the app's HTTP calls; kept in the app's settings. */
object HttpLoggingInterceptor {
    private const val SP_HTTP_INTERCEPT = "com.tg.app.SP_HTTP_INTERCEPT"

    @JvmField
    var enableCache: Boolean = TGApplication.getApplicationContext()
        ?.let { PreferenceUtil.getBoolean(it, SP_HTTP_INTERCEPT) } ?: false

    @JvmStatic
    fun updateSwitch(context: Context, enable: Boolean) {
        enableCache = enable
        PreferenceUtil.setBoolean(context, SP_HTTP_INTERCEPT, enable)
    }
}

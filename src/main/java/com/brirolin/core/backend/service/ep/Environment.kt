package com.brirolin.core.backend.service.ep

import com.tg.icam.appcommon.android.PreferenceUtil
import com.tg.icam.appcommon.android.TGApplication

/** The environment chosen in the developer tools, PRODUCT when none or an unknown one is stored. */
object Environment {
    const val SP_PRE_CHOSE_API_ENV = "com.tg.app.SP_PRE_CHOSE_API_ENV"

    @JvmStatic
    fun current(): Env {
        val name = PreferenceUtil.getString(TGApplication.getApplicationContext(), SP_PRE_CHOSE_API_ENV)
        return Env.entries.firstOrNull { it.name == name } ?: Env.PRODUCT
    }
}

package com.tg.login.helper

import com.tg.icam.appcommon.android.TGApplication

/** Which of the vendor's apps this build is, told by its package name. */
object AppsHelper {
    private fun packageName(): String = TGApplication.getApplicationContext()?.packageName ?: ""

    @JvmStatic
    fun isHibirds(): Boolean = packageName().contains("hibirds", ignoreCase = true)

    @JvmStatic
    fun isQmsyApp(): Boolean = packageName().contains("qmsy", ignoreCase = true)
}

package com.tg.ad.core.common.ktx

import android.content.res.Resources
import androidx.annotation.StringRes
import com.tg.icam.appcommon.android.TGApplication

/** This many dp in pixels. */
fun Int.getDp(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun getResStr(@StringRes id: Int): String = TGApplication.getApplicationContext()!!.getString(id)

/** The string [id] formatted with [args]. */
fun resStr(@StringRes id: Int, vararg args: Any): String =
    TGApplication.getApplicationContext()!!.getString(id, *args)

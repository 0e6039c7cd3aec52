package com.ixdevex.icam.core.common.ktx

import android.graphics.Color
import android.util.TypedValue
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import com.blankj.utilcode.util.Utils

/** The string of this resource id, formatted with [args] when any are given. */
fun getResStr(@StringRes id: Int, vararg args: Any?): String =
    if (args.isEmpty()) Utils.getApp().getString(id) else Utils.getApp().getString(id, *args)

@JvmName("getResStrExt")
fun Int.getResStr(vararg args: Any?): String = com.ixdevex.icam.core.common.ktx.getResStr(this, *args)

val Int.resStr: String
    @JvmName("resStrProperty") get() = com.ixdevex.icam.core.common.ktx.getResStr(this)

@JvmName("resStrExt")
fun Int.resStr(vararg args: Any?): String = com.ixdevex.icam.core.common.ktx.getResStr(this, *args)

fun resStr(@StringRes id: Int, vararg args: Any?): String = getResStr(id, *args)

fun getResStrList(@ArrayRes id: Int): List<String> = Utils.getApp().resources.getStringArray(id).toList()

@JvmName("getResStrListExt")
fun Int.getResStrList(): List<String> = getResStrList(this)

/** The colour of a "#RRGGBB" or "#AARRGGBB" string; throws IllegalArgumentException otherwise. */
fun getParseColor(color: String): Int = Color.parseColor(color)

@JvmName("getParseColorExt")
fun String.getParseColor(): Int = getParseColor(this)

val String.parseColor: Int
    @JvmName("parseColorProperty") get() = getParseColor(this)

/** This many dp in pixels, as a float. */
fun getDpf(value: Number): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), Utils.getApp().resources.displayMetrics
)

/** This many dp in whole pixels, rounded. */
fun getDp(value: Number): Int = (getDpf(value) + 0.5f).toInt()

@JvmName("getDpfExt")
fun Number.getDpf(): Float = getDpf(this)

@JvmName("getDpExt")
fun Number.getDp(): Int = getDp(this)

val Number.dpf: Float
    @JvmName("dpfProperty") get() = getDpf(this)

val Number.dp: Int
    @JvmName("dpProperty") get() = getDp(this)

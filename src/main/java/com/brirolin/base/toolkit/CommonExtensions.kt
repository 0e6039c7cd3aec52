package com.brirolin.base.toolkit

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun mainHandler(): Handler = Handler(Looper.getMainLooper())

/** Drops every pending callback and message. */
fun Handler.clear() {
    removeCallbacksAndMessages(null)
}

fun now(): Long = System.currentTimeMillis()

/** A time in millis as "yyyy-MM-dd HH:mm:ss" in the given zone. */
fun Long.asTime(timeZone: TimeZone = TimeZone.getDefault()): String {
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    format.timeZone = timeZone
    return format.format(Date(this))
}

/** The JSON as the class, or null when it is empty or not such JSON. */
fun <T> Gson.parse(json: String?, clazz: Class<T>): T? {
    if (json.isNullOrEmpty()) return null
    return try {
        fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }
}

/** Runs the block on the main thread: at once when already there, else posted. */
fun ui(block: () -> Unit) {
    TGThreadPool.executeOnUiThread(block)
}

fun ui(block: () -> Unit, delayMillis: Long) {
    TGThreadPool.executeOnUiThreadDelayed(block, delayMillis)
}

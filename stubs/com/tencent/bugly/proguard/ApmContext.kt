/*
 * Stand-in for the Bugly (Tencent crash and performance reporting) monitor context that
 * LooperPrinter reads: a debug switch and a logger that writes to the Android log.
 */
package com.tencent.bugly.proguard

import android.util.Log

internal object ApmContext {
    @JvmField
    var debug = false

    @JvmField
    val logger = Logger()

    class Logger {
        fun d(msg: String) {
            Log.d("RMonitor", msg)
        }
    }
}

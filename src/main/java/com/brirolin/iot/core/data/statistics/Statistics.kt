package com.brirolin.iot.core.data.statistics

import com.tg.appcommon.android.TGLog

/**
 * Monitoring reports. No report service is linked into this build, so each report is written
 * to the log under the tag "Statistics".
 */
object Statistics {
    fun create(group: String, event: String): Report = Report(group, event)

    class Report(private val group: String, private val event: String) {
        private var deviceId = ""
        private var ext = ""

        fun deviceId(deviceId: String): Report = apply { this.deviceId = deviceId }

        fun ext(ext: String): Report = apply { this.ext = ext }

        fun enqueue() {
            TGLog.i("Statistics", "$group $event device=$deviceId $ext")
        }
    }
}

package com.brirolin.module.statistics

import android.content.Context
import com.brirolin.core.backend.service.request.Http
import com.tg.icam.appcommon.android.TGLog

/** Reports business events (a count) and values (a number) to the cloud's statistics. */
object BrirolinBizEventReport {
    private const val TAG = "BrirolinBizEventReport"

    @JvmStatic
    fun reportEvent(context: Context?, event: String) = report(event, 1)

    @JvmStatic
    fun reportValue(context: Context?, event: String, value: Int) = report(event, value)

    private fun report(event: String, value: Int) {
        TGLog.i(TAG, "$event = $value")
        Http.create().path("/app/statistics/event")
            .param("event", event)
            .param("value", value)
            .param("time", System.currentTimeMillis() / 1000)
            .post { if (!it.isSuccess) TGLog.i(TAG, "report $event failed: ${it.message}") }
    }
}

/*
 * Reacts to device screen-recording status by showing a tip when recording starts and logging each
 * reported duration, in seconds, under a fixed tag.
 */
package com.tg.app.activity

import com.brirolin.base.toolkit.Tips
import com.brirolin.core.media.render.DeviceScreenRecord
import com.tg.appcommon.android.TGLog

class DoubleVideoScreenRecordObserver : DeviceScreenRecord.RecordStatusObserver {
    override fun onStart() {
        Tips.show("开始录屏")
    }

    override fun onComplete(success: Boolean, path: String) {
    }

    override fun onDurationUpdate(duration: Long) {
        TGLog.i("DoubleVideoMsgDetailActivity", "[录屏时长] $duration s")
    }
}

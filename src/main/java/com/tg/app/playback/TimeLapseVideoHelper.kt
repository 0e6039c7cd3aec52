/*
 * Turns decoder frame timestamps into wall-clock UTC times for time-lapse playback. A UTC value
 * comes in through onUtcTimestampUpdate and raises a pending flag. The next frame passed to
 * fixVideoFrame then records its own timestamp as the relative anchor, and the UTC/anchor pair is
 * stamped onto that frame and every later one. Assigning videoDecoder installs a frame callback
 * that converts each stamped frame back to UTC and sends it to onPlayerUtcTimestampUpdate.
 * initData clears the pair and the flag.
 */
package com.tg.app.playback

import androidx.core.util.Consumer

import com.brirolin.base.toolkit.DateUtil
import com.tg.app.bean.TimeLapseAVFrames
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.VideoDecoder
import com.tg.icam.appcommon.android.TGLog

class TimeLapseVideoHelper {
    private var utcTimestamp: Long = 0L
    private var relativeTimestamp: Long = 0L

    var onPlayerUtcTimestampUpdate: Consumer<Long>? = null

    // 更新同步时间戳
    fun onUtcTimestampUpdate(timestamp: Long) {
        utcSyncPending = false
        utcTimestamp = timestamp

        // The volatile flag is set only after utcTimestamp is written, so a thread that then sees
        // it true in fixVideoFrame also reads the new value.
        utcSyncPending = true
    }

    // 标识等待同步时间戳
    @Volatile
    var utcSyncPending: Boolean = false

    // 修正视频帧参数
    fun fixVideoFrame(avFrames: TimeLapseAVFrames) {
        // Only the first frame after a sync takes its timestamp as the anchor, and later frames
        // keep reusing that pair.
        if (utcSyncPending) {
            relativeTimestamp = avFrames.timestamp
            utcSyncPending = false
        }

        TGLog.i(TAG, "[onPlayerUtcTimestampUpdate][UTC]2 it2.timestamp avFrames = $avFrames ${avFrames.timestamp}  istandardRelativeTime= ${relativeTimestamp}")

        TGLog.i(TAG,"[fixVideoFrame][UTC] format ${DateUtil.getStrToTime(utcTimestamp)}")
        // Until a UTC value has arrived, utcTimestamp stays 0, so frames are left unstamped and
        // the callback skips them.
        if (utcTimestamp > 0) {
            avFrames.standardUtcTime = utcTimestamp
            avFrames.standardRelativeTime = relativeTimestamp
        }

    }

    var videoDecoder: VideoDecoder? = null
        set(value) {
            field = value
            bindDecoder()
        }

    fun initData() {
        utcTimestamp = 0L
        relativeTimestamp = 0L
        utcSyncPending = false
    }

    @Synchronized
    private fun bindDecoder() {
        TGLog.i(TAG, "videoDecoder = $videoDecoder")
        // This replaces any callback already on the decoder, and each new decoder assignment binds
        // again.
        videoDecoder?.onVideoFrameUpdate = Consumer {
            if (it is TimeLapseAVFrames && it.standardUtcTime > 0) {
                // The frame's offset from the anchor is added to the synced UTC value: an anchor
                // of 5000, a UTC of 100000 and a frame at 7000 give 102000.
                val utcTimeStamp = it.timestamp - it.standardRelativeTime + it.standardUtcTime
                TGLog.i(
                    TAG,
                    "[onPlayerUtcTimestampUpdate][UTC] it2.timestamp ${it.timestamp}  " +
                        "it2.standardRelativeTime = ${it.standardRelativeTime}" +
                        " t2.standardUtcTime = ${it.standardUtcTime}"
                )
                TGLog.i(TAG, "[onPlayerUtcTimestampUpdate][UTC] timestamp ${DateUtil.getStrToTime(utcTimeStamp)}")
                // Results that are not positive are not passed on.
                if (utcTimeStamp > 0) {
                    onPlayerUtcTimestampUpdate?.accept(utcTimeStamp)
                }
            }
        }
    }

    companion object {
        const val TAG = "_TimeLapseVideo_"
    }
}

/*
 * Reports cloud-storage download status to the user. Start and error events are only logged. The
 * two completion callbacks log their results and show a success or failure tip: one handles a
 * batch of results, the other a single channel's file.
 */
package com.tg.app.activity

import com.brirolin.base.toolkit.Tips
import com.brirolin.core.media.source.impl.cloud.CloudStorageDownloader
import com.tg.appcommon.android.TGLog

class FourVideoDownloaderObserver : CloudStorageDownloader.DownloaderStatusObserver {

    override fun onStart() {
        TGLog.i("ThreeVideoMsgDetailActivity", "[DownloaderStatusObserver][onStart] ")
    }

    override fun onError(code: Int, message: String) {
        TGLog.i("ThreeVideoMsgDetailActivity", "[message] $message code = $code")
    }

    override fun onComplete(results: MutableList<CloudStorageDownloader.DownloadResult>) {
        TGLog.i("ThreeVideoMsgDetailActivity", "[onComplete] $results ")
        // Starts true and becomes false at any failed result, so the success tip appears only if
        // every result succeeded; an empty list also counts as success.
        var allSucceeded = true
        results.forEachIndexed { index, downloadResult ->
            TGLog.i("ThreeVideoMsgDetailActivity", "[onComplete] results[$index] = $downloadResult")
            if (!downloadResult.success) {
                allSucceeded = false
            }
        }
        if (allSucceeded) {
            Tips.show("下载成功")
        } else {
            Tips.show("下载失败")
        }
    }

    override fun onComplete(channel: Int, success: Boolean, path: String) {
        TGLog.i("ThreeVideoMsgDetailActivity", "[DownloaderStatusObserver][onComplete] success = $success, path = $path")
        if (success) {
            Tips.show("下载成功，文件路径：$path")
        } else {
            Tips.show("下载失败")
        }
    }
}

/*
 * Drives the highlight homepage screen by seeding its UI state from a HighLightBean in saved state
 * and turning view intents into state changes. Dialog and download-menu intents only flip flags in
 * HighlightHomepageUiState. The download intent sets isDownloading and starts downloadVideo. That
 * fetches state.playerUrl with OkHttp on the IO dispatcher, writes the file to the app's external
 * Movies directory, and then returns to Main to clear both download flags.
 */
package com.ixdevex.icam.feat.device.homepage.highlight

import android.os.Environment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.core.mvi2.setState
import com.ixdevex.icam.data.device_highlight.bean.HighLightBean
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

@HiltViewModel
class HighlightHomePageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
) : MviViewModel<HighlightHomepageViewIntent, HighlightHomepageUiState, HighlightHomepageEffect>(
    { HighlightHomepageUiState() }
) {
    // Read once at construction under the key "arg_data"; it is null when the caller passed
    // nothing, and then init leaves the default state untouched.
    val highlightBean: HighLightBean? = savedStateHandle.get<HighLightBean>("arg_data")
    init {
        highlightBean?.let {
            // Empty or null bean fields keep the current state value. For example, a bean with
            // videoUrl "" leaves playerUrl at its default.
            setState {
                this.copy(
                    deviceName = it.deviceName ?: this.deviceName,
                    playerUrl = it.videoUrl.takeIf { it.isNotEmpty() } ?: this.playerUrl,
                    dateTime = it.dateTime.takeIf { it.isNotEmpty() } ?: this.dateTime,
                    title = it.title.takeIf { it.isNotEmpty() } ?: this.title
                )
            }
        }
    }

    fun downloadVideo()
    {
        // Runs in viewModelScope, so the download is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            // 网络下载在 IO 线程执行
            val downloadVideoFile = withContext(Dispatchers.IO) {
                // execute() blocks, so the request must stay off the main thread. The result is
                // null when the response has no body or the download fails.
                try {
                    // Reads playerUrl from the state when the coroutine runs, not when the intent
                    // was sent.
                    downloadVideoFile(state.playerUrl, "Highlights", ".mp4")
                } catch (e: Exception) {
                    TGLog.e("DownloadVideo", "Download failed: ${e.message}")
                    null
                }
            }
            // Back on Main to hand over the file, hide the download option and end the download.
            withContext(Dispatchers.Main) {
                saveVideoToGallery(downloadVideoFile)
                setState { copy(showDownload = false, isDownloading = false) }
            }
        }
    }

    fun saveVideoToGallery(videoFile: File?) {
        viewModelScope.launch {
        }
    }

    override fun onViewIntent(viewIntent: HighlightHomepageViewIntent) {
        when (viewIntent) {
           //装备信息弹框
            is HighlightHomepageViewIntent.DeviceDialogClick -> {
                setState {
                    copy(deviceInfoDialogShowing = this.deviceInfoDialogShowing.not())
                }
            }

            //装备信息弹框
            is HighlightHomepageViewIntent.DeviceDialogDismiss -> {
                setState {
                    copy(deviceInfoDialogShowing = this.deviceInfoDialogShowing.not())
                }
            }

            is HighlightHomepageViewIntent.DownloadVideo -> {
                // Set before the coroutine starts, so the UI shows the download immediately;
                // downloadVideo resets it when it finishes, whether or not the download worked.
                setState {
                    copy(isDownloading = true)
                }
                downloadVideo()

            }

            is HighlightHomepageViewIntent.showDownload -> {
                setState {
                    copy(showDownload = true)
                }
            }

            is HighlightHomepageViewIntent.HideDownload -> {
                setState {
                    copy(showDownload = false)
                }
            }

            else -> {}

        }
    }


    fun downloadVideoFile(url: String,title: String,suffix: String): File? {
        // A new client is built on every call, so connections are not reused between downloads.
        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()

        val response = client.newCall(request).execute()
        // Closes the response before throwing so its connection is released.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("Unexpected code $response")
        }

        // The whole body is read into memory before anything is written to disk.
        val byteArray = response.body?.bytes() ?: run {
            TGLog.e("DownloadVideo", "Failed to get bytes from response")
            return null
        }
        val timestamp = System.currentTimeMillis()
        // With title "Highlights", suffix ".mp4" and timestamp 1700000000000, the file is named
        // Highlights_1700000000000.mp4.
        val file = File(
            TGApplicationBase.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES),
            "${title}_${timestamp}${suffix}")
        // use closes the stream even if the write throws.
        FileOutputStream(file).use { fos ->
            fos.write(byteArray)
        }
        return file

    }

}

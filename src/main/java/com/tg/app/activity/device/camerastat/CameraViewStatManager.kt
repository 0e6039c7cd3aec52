/*
 * Keeps a persisted switch that turns camera view logging on or off, and uploads stat maps. init
 * asks the server for configuration, and a successful reply sets the switch from
 * previewStatStatus. uploadStatData passes a parameter map to LogUtils on the shared thread pool.
 */
package com.tg.app.activity.device.camerastat

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates
import com.brirolin.core.backend.service.api.CoreApiUrl
import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.backend.service.request.HttpResponse
import com.tg.icam.appcommon.android.StringUtils
import com.tg.app.util.LogUtils
import com.tg.icam.appcommon.android.TGThreadPool

/**
 * 运行细节记录
 */
object CameraViewStatManager {

    // 用于控制本次app运行中是否请求配置信息，防止多次请求
    private var needsConfigFetch: Boolean = true
    // 日志开关，保存在本地
    private val openLogPreference = MMKVDelegates("camera_view_stat_open_log", false)
    /**
     * Read and written through MMKV under the key camera_view_stat_open_log with a default of
     * false, so the value survives restarts. Only this object can change it.
     */
    var isOpenLog: Boolean by openLogPreference
        private set

    /**
     * 启动任务
     */
    fun init() {
        fetchConfig()
    }

    /**
     * 上传统计信息
     */
    fun uploadStatData(params: HashMap<String, String>) {
        TGThreadPool.execute {
            uploadLogs(params)
        }
    }

    /**
     * 请求配置信息
     * 请求成功后不再重复请求
     */
    private fun fetchConfig() {
        // An empty upload host returns before any request is made and leaves needsConfigFetch
        // true, so a later init tries again.
        if (!needsConfigFetch) return
        if (StringUtils.isEmpty(CoreApiUrl.TG_UPLOAD_LOG)) {
            return
        }
        Http.build().host(CoreApiUrl.TG_UPLOAD_LOG)
            .path("/exception/app/debug/config").post {
                handleConfigResponse(it)
            }
    }

    /**
     * 处理配置信息
     */
    private fun handleConfigResponse(resp: HttpResponse) {
        if (resp.isSuccess()) {
            // Cleared on any successful reply, even when parsing yields null; in that case
            // isOpenLog keeps its old value. Any status other than 1 turns logging off.
            needsConfigFetch = false
            resp.parse(LogConfig::class.java)?.let {
                isOpenLog = it.previewStatStatus == 1 // 变更logger开启状态
            }
        }
    }

    /**
     * 上传日志
     */
    private fun uploadLogs(map: HashMap<String, String>) {
        LogUtils.uploadLog(map)
    }
}

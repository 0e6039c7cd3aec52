/*
 * Keeps the app and message badge counts fetched from the backend and reports click events, shared
 * through the one instance returned by getInstance. getBadgeNum fills both counts from a post and
 * then signals the listener. appBadgeNum and msgBadgeNum read the stored counts with null shown as
 * 0, so callers should read them after onResult. clearBadgeNum zeroes the app count locally and
 * asks the server to clear it. reportSpm sends a click event whose session id joins the stored
 * user id with the start time saved through updateStartTime.
 */
package com.tg.message.helper

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.backend.service.request.HttpResponse
import com.tg.ad.core.common.network.request.AdHttp
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.data.http.entity.BadgeBean
import java.util.Locale

/**
 * 角标徽章辅助类
 */
@SuppressLint("CustomSplashScreen")
class BadgeHelper {
    /**
     * Both counts start at 0 and change only in getBadgeNum's callback or in clearBadgeNum, so
     * before any fetch this reads 0.
     */
    val appBadgeNum: Int get() = if (appBadgeCount == null) 0 else appBadgeCount!!

    val msgBadgeNum: Int get() =  if (msgBadgeCount == null) 0 else msgBadgeCount!!

    interface AppBadgeListener {
        fun onResult(result: Boolean)
    }

    private var appBadgeCount: Int? = 0
    private var msgBadgeCount: Int? = 0

    /**
     * 获取角标数量传递消息
     */
    fun getBadgeNum(listener: AppBadgeListener) {
        val params = HashMap<String, Any?>()
        try {
            val http = Http.create().path("/app/badge/get-badge-num").params(params)
            // The callback runs after the request completes, so the counts change asynchronously;
            // a non-success response is only logged and leaves the counts as they were.
            http.post { response: HttpResponse ->
                if (response.isSuccess) {
                    val badgeBean = response.parse(
                        BadgeBean::class.java
                    )
                    if (badgeBean != null) {
                        val appBadgeNumLocal: Int = badgeBean.appBadgeNum
                        TGLog.i(TAG, "BadgeBean parse token:$badgeBean appBadgeNum:$appBadgeNumLocal")
                        this.appBadgeCount = badgeBean.appBadgeNum
                        this.msgBadgeCount = badgeBean.unreadMessageNum
                        listener.onResult(true)
                    } else {
                        TGLog.i(TAG, "BadgeBean parse error")
                        // A body that cannot be parsed resets both counts to 0 but still reports
                        // true to the listener.
                        this.appBadgeCount = 0
                        this.msgBadgeCount = 0
                        listener.onResult(true)
                    }
                } else {
                    val code: Int? = response.code
                    val message: String? = response.message
                    TGLog.i(TAG, "code:$code message = $message")
                }
            }
        } catch (e: java.lang.Exception) {
            // Catches only exceptions thrown while building or posting the request.
            TGLog.i(TAG, "Http stackTraceString:" + Log.getStackTraceString(e))
        }
    }

    /**
     * 清除提示数值
     */
    fun clearBadgeNum() {
        // Set before the request is sent, so appBadgeNum reads 0 even if the server call fails;
        // msgBadgeCount keeps its value.
        appBadgeCount = 0
        val params = HashMap<String, Any?>()
        try {
            val http =
                Http.create().path("/app/badge/clean-badge-num")
                    .params(params)
            http.post { response: HttpResponse ->
                if (response.isSuccess) {
                    TGLog.i(TAG, "clearBadgeNum Success")
                } else {
                    val code: Int? = response.code
                    val message: String? = response.message
                    TGLog.i(TAG, "code:$code message = $message")
                }
            }
        } catch (e: java.lang.Exception) {
            TGLog.i(TAG, "Http stackTraceString:" + Log.getStackTraceString(e))
        }
    }

    fun reportSpm(spm: String) {
        reportSpm(spm, "")
    }

    /**
     * A Kotlin object is initialised on first access, so the shared instance is created lazily and
     * only once.
     */
    private object HelperHolder {
        private val helper = BadgeHelper()
        fun getHelper(): BadgeHelper {
            return helper
        }
    }

    /**
     * Pairs with getStartTime through START_TIME_KEY; the saved value becomes the second half of
     * session_id in reportSpm.
     */
    fun updateStartTime(context: Context, startTime: Long) {
        PreferenceUtil.setLong(context, START_TIME_KEY, startTime)
    }

    fun getStartTime(context: Context?): Long {
        val startTime = PreferenceUtil.getLong(context, START_TIME_KEY)
        TGLog.i(TAG, "getStartTime startTime:$startTime")
        return startTime
    }

    fun reportSpm(spm: String, uuid: String) {
        val userId = String.format(
            Locale.getDefault(),
            "%d",
            PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), "pre_user_id")
        )
        val params: MutableMap<String, Any> = java.util.HashMap()
        params["user_id"] = userId
        params["uuid"] = uuid
        // With user id 42 and a stored start time of 1234, this gives "42:1234".
        params["session_id"] = userId + ":" + getStartTime(TGApplicationBase.getApplicationContext())
        params["event"] = "click"
        // Seconds rather than milliseconds, from integer division of the current time.
        params["time"] = System.currentTimeMillis() / 1000
        params["spm"] = spm
        params["page"] = ""
        params["page_from"] = ""
        params["platform"] = "android"
        // Nothing is done with the response, so reporting is fire-and-forget; only exceptions
        // thrown while sending are logged.
        try {
            AdHttp.build("https://api.vendor.example").path("/stats/app/report_app_event")
                .params(params)
                .post { response: com.tg.ad.core.common.network.request.HttpResponse ->
                    response.isSuccess()
                }
        } catch (e: java.lang.Exception) {
            TGLog.i(TAG, "Http stackTraceString:" + Log.getStackTraceString(e))
        }
    }

    companion object {
        /**
         * Preference key shared by updateStartTime and getStartTime.
         */
        const val START_TIME_KEY: String = "iCam365_app_start_time_config"
        const val APP_NAME: String = "iCam365"
        private const val TAG = "BadgeHelper"

        @JvmStatic
        fun getInstance(): BadgeHelper {
            return HelperHolder.getHelper()
        }
    }
}

/*
 * Decides whether the hot-start splash ad may appear over the current activity. One check defers
 * to the app module. The other blocks by exact class name or by a case-insensitive keyword in the
 * simple class name, logging which rule matched.
 */
package com.tg.app.helper

import android.app.Activity

import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness

object AdFilterHelper {

    /**
     * Delegates entirely to the app module's own rule for the given tag.
     */
    fun isCanShowHotAd(activity: Activity, tag: String): Boolean {
        return TGBusiness.getAppModule().canShowHotAd(activity, tag)
    }

    /**
     * 判断热启动广告是否在当前页面屏蔽。
     * 在启动页、设备添加/扫描页等不展示热启动广告。
     */
    fun isHotSplashBlocked(activity: Activity, logTag: String): Boolean {
        val className = activity.javaClass.name
        val simpleName = activity.javaClass.simpleName

        // Compares the fully qualified name, so a subclass or a class in another package with the
        // same simple name does not match.
        if (blockedActivities.contains(className)) {
            TGLog.i(logTag, "isHotSplashEnable currentActivity = $simpleName return false")
            return true
        }

        // For example, a simple name like "UserLoginActivity" contains "login" with case ignored,
        // so it is blocked.
        if (blockedKeywords.any { simpleName.contains(it, ignoreCase = true) }) {
            TGLog.i(logTag, "isHotSplashEnable currentActivity = $simpleName (keyword match) return false")
            return true
        }
        return false
    }

    private val blockedActivities = setOf(
        "com.tg.app.activity.device.add.ScanQrcodeActivity",
        "com.tg.app.activity.device.add.QrcodeScanActivity",
        "com.tg.app.activity.device.add.AddFragmentTabActivity",
        "com.tg.app.activity.device.add.AddChooseActivity",
        "com.tg.app.activity.AdFeedBackActivity",
        "com.tg.app.activity.CloudServiceActivity",
        "com.ixdevex.icam.feat.launch.LaunchActivity",
        "com.brirolin.feature.video.call.chat.VideoChatActivity",
        "com.tg.app.activity.device.HotStartAdActivity"
    )

    private val blockedKeywords = listOf("login")
}

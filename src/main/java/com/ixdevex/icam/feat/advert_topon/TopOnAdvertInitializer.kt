/*
 * Starts the TopOn ad SDK from the app's main process and offers a way to read the SDK's test-mode
 * device info. init resolves the app id and key, taking caller values first and TopOnConfig values
 * when those are empty. It records them and the test-mode flag in TopOnInitParameters, then
 * initializes the SDK and TopOnThirdSDKInit. Other TopOn classes read TopOnInitParameters.initSdk
 * to decide whether ads may load. getDeviceInfo can run before init; in that case it initializes
 * the SDK itself with the TopOnConfig app id and key.
 */
package com.ixdevex.icam.feat.advert_topon

import android.app.Application
import android.content.Context

import com.alibaba.fastjson.JSON
import com.anythink.core.api.ATSDK
import com.anythink.core.api.ATSDKGlobalSetting
import com.blankj.utilcode.util.ProcessUtils
import com.ixdevex.icam.feat.advert.AdInitChecker
import com.ixdevex.icam.feat.advert.AdvertDeviceInfoCallback
import com.ixdevex.icam.feat.advert.AdvertInitializer
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.ixdevex.icam.feat.advert_topon.bean.DeviceId
import com.tg.icam.appcommon.android.StringUtils
import com.tg.icam.appcommon.android.TGApplication
import com.tg.icam.appcommon.android.TGLog

import kotlin.jvm.JvmStatic

class TopOnAdvertInitializer : AdvertInitializer {
    private val config = TopOnConfig()

    /**
     * Inside this method, config is the AdvertSdkConfig parameter, which supplies testMode.
     * this.config is the TopOnConfig that supplies the fallback app id and key.
     */
    override fun init(context: Context, config: AdvertSdkConfig, appId: String, appKey: String?, initChecker: AdInitChecker?) {
        TGLog.i(TAG, "TopOn广告初始化 TopOnInitParameters.initSdk = ${TopOnInitParameters.initSdk} " +
                "initChecker = $initChecker" +
                "appId = ${appId}" +
                "appKey = ***" +
                "config = ${config}"
        )
        // Secondary processes and repeat calls do nothing. initSdk becomes true only at the end,
        // so a call that returns early through the checker still lets a later call try again.
        if (ProcessUtils.isMainProcess() && !TopOnInitParameters.initSdk) {
            ATSDKGlobalSetting.setAdMuted(true)
            // A null checker means no gate. A checker that answers false for "topon" stops init
            // before any SDK setup other than muting.
            initChecker?.let {
                if (!it.initAd("topon")) {
                    TGLog.i(TAG, "initChecker = false")
                    return
                }
            }
            TopOnInitParameters.testMode = config.testMode
            ATSDK.setNetworkLogDebug(config.testMode == true)
            TopOnInitParameters.appId = appId
            TopOnInitParameters.appKey = appKey
            // Empty or null caller values fall back to TopOnConfig. For example, appKey = null
            // leads to TopOnConfig.APP_KEY being passed to ATSDK.init.
            if (StringUtils.isEmpty(TopOnInitParameters.appId)) TopOnInitParameters.appId = this.config.appId
            if (StringUtils.isEmpty(TopOnInitParameters.appKey)) TopOnInitParameters.appKey = this.config.appKey
            TGLog.i(TAG, "TopOn SDK version: " + ATSDK.getSDKVersionName() + "appId = ${TopOnInitParameters.appId}appKey = ***")
            if (config.testMode == true) {
                ATSDK.integrationChecking(context.applicationContext)
            }
            // TGApplication is initialized before the test-mode callback below calls
            // TGApplication.getInstance() to store the parsed device id.
            if (context.applicationContext is Application) TGApplication.init(context.applicationContext as Application)
            ATSDK.init(context.applicationContext, TopOnInitParameters.appId, TopOnInitParameters.appKey)
            if (config.testMode == true) {
                ATSDK.testModeDeviceInfo(context.applicationContext) { deviceInfo ->
                    TGLog.i(TAG, "deviceInfo: $deviceInfo")
                    try {
                        // The device info string is parsed as JSON into DeviceId and stored under
                        // the "adObject" global key. A parse failure is only printed, and init
                        // carries on.
                        val deviceId = JSON.parseObject(deviceInfo, DeviceId::class.java)
                        TGLog.i(TAG, "deviceId: $deviceId")
                        TGApplication.getInstance().putGlobalObject("adObject", deviceId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            TopOnInitParameters.initSdk = true
            TopOnThirdSDKInit.init(context.applicationContext)
            TGLog.i(TAG, "TopOn广告初始化")
        }
    }

    companion object {
        private const val TAG = "TGAdvertLog_ToponInitializer"

        /**
         * Logs and forwards the SDK's device info; a null callback is tolerated.
         */
        fun notifyDeviceInfo(callback: AdvertDeviceInfoCallback?, deviceInfo: String?) {
            TGLog.i(TAG, "deviceInfo: $deviceInfo")
            callback?.deviceInfo(deviceInfo)
        }

        @JvmStatic
        fun getDeviceInfo(context: Context, advertDeviceInfoCallback: AdvertDeviceInfoCallback) {
            // Network logging is forced on for the device-info request. Afterwards it is set from
            // the "testMode" global object, which counts as off when absent or not exactly true.
            ATSDK.setNetworkLogDebug(true)
            if (!TopOnInitParameters.initSdk) {
                ATSDK.init(context.applicationContext, TopOnConfig.APP_ID, TopOnConfig.APP_KEY)
            }
            ATSDK.testModeDeviceInfo(context) { deviceInfo -> notifyDeviceInfo(advertDeviceInfoCallback, deviceInfo) }
            val isTestMode = TGApplication.getInstance().getGlobalObject("testMode") ?: false
            ATSDK.setNetworkLogDebug(isTestMode == true)
        }
    }
}

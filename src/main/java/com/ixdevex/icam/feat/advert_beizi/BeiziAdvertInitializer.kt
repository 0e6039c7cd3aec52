/*
 * Starts the BeiZis ad SDK at most once, and only in the main process, after an optional
 * AdInitChecker approves the platform name. The app id, key and done flag go into the shared
 * BeiziInitParameters object. The splash and banner classes also read and set that object, so
 * whichever code runs first initializes the SDK.
 */
package com.ixdevex.icam.feat.advert_beizi

import android.content.Context
import com.beizi.fusion.BeiZis
import com.blankj.utilcode.util.ProcessUtils
import com.ixdevex.icam.feat.advert.AdInitChecker
import com.ixdevex.icam.feat.advert.AdvertInitializer
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.tg.icam.appcommon.android.StringUtils
import com.tg.icam.appcommon.android.TGLog

class BeiziAdvertInitializer: AdvertInitializer {

    private val tag = "TGAdvertLog_BeiziAdvertInitializer"
    private val config = BeiziConfig()

    override fun init(context: Context, config: AdvertSdkConfig, appId: String, appKey: String?, initChecker: AdInitChecker?) {

        TGLog.i(tag, "倍孜广告appId = ${appId}, appKey = ${appKey}initChecker = $initChecker" + "config = $config")

        // Other processes and any call after a successful init return here without logging
        // further.
        if (!ProcessUtils.isMainProcess() || BeiziInitParameters.initSdk) {
            return
        }

        if (initChecker != null && !initChecker.initAd(BeiziConfig.PLATFORM_NAME)) {
            TGLog.i(tag, "initChecker = false")
            return
        }

        BeiziInitParameters.appId = appId
        BeiziInitParameters.appKey = appKey

        // An empty appId falls back to the built-in id from BeiziConfig. appKey is stored but
        // never passed to BeiZis.init.
        if (StringUtils.isEmpty(BeiziInitParameters.appId)) {
            BeiziInitParameters.appId = this.config.appId
        }

        // This config is the AdvertSdkConfig parameter, which shadows the BeiziConfig field used
        // just above.
        val beiZiController = BeiziController(config)
        BeiZis.init(context.applicationContext, BeiziInitParameters.appId, beiZiController)

        // The flag is set only after BeiZis.init returns, so the ad classes skip their own init
        // from then on.
        BeiziInitParameters.initSdk = true

        TGLog.i(tag, "倍孜广告初始化 appId = ${BeiziInitParameters.appId}")

    }

}

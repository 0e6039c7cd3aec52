/*
 * Banner ad for the BeiZis SDK, built on TGBannerAdvert. loadAdvert stores the container and
 * activity and fills an empty adId with the banner id from BeiziConfig. It then resolves a load
 * timeout and, if no caller has started the SDK yet, starts it. The controller it starts with is
 * built from the individuation setting persisted in BeiziInitParameters.
 */
package com.ixdevex.icam.feat.advert_beizi

import android.app.Activity
import android.view.ViewGroup
import com.beizi.fusion.BeiZis
import com.blankj.utilcode.util.ProcessUtils
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.ixdevex.icam.feat.advert.TGBannerAdvert
import com.tg.icam.appcommon.android.StringUtils
import com.tg.icam.appcommon.android.TGLog

class BeiziBannerAdvert(activity: Activity, container: ViewGroup? = null, adId: String = "", adLoadTimeoutMs: Int? = 0) : TGBannerAdvert(activity, container, adId, null,  adLoadTimeoutMs) {

    companion object {
        private const val TAG = "TGAdvertLog_BeiziBannerAdvert"
    }
    private val config = BeiziConfig()

    override fun loadAdvert(width: Int, height: Int, activity: Activity?, viewGroup: ViewGroup?, loadAdTimeoutMs: Int?) {
        container = viewGroup

        if (activity != null) {
            this.activity = activity
        }

        TGLog.i(TAG, "倍孜横幅广告 activity = ${activity}, container = ${container}, callBack = ${callBack}, isReady = ${isReady}, ")
        var timeoutMs: Int? = loadAdTimeoutMs
        if (StringUtils.isEmpty(this.adId)) {
            this.adId = config.bannerId
        }

        // A null or non-positive argument falls back to the constructor value; for example, 0
        // passed here with 3000 given at construction resolves to 3000.
        if (timeoutMs == null || timeoutMs <= 0) {
            timeoutMs = this.adLoadTimeoutMs
        }
        timeoutMs?.toInt()

        // Init here uses the built-in app id rather than any id stored by BeiziAdvertInitializer,
        // and returns right after.
        if (!BeiziInitParameters.initSdk && ProcessUtils.isMainProcess()) {
            val controller = BeiziController(AdvertSdkConfig(BeiziInitParameters.individuationEnabled))
            BeiZis.init(this.activity?.applicationContext, config.appId, controller)
            BeiziInitParameters.initSdk = true
            return
        }

    }

    override fun isAdReady(): Boolean {
        return false
    }

    override fun closeAdvert() {

    }

    /**
     * These four SDK codes count as no fill; any other string, such as "1005", gives false.
     */
    override fun isNoFillAdErrorCode(code: String): Boolean {
        return StringUtils.equals(code, "1004") || StringUtils.equals(code, "20001")
                || StringUtils.equals(code, "200000") || StringUtils.equals(code, "4001")

    }

}

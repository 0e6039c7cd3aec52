/*
 * Extends the SDK splash ad with load-state flags. loadAd ignores calls while isLoading is true,
 * and before loading it registers a custom adapter config and records the start time. closeAdvert
 * clears all four flags and detaches the ad, download and source-status listeners.
 */
package com.ixdevex.icam.feat.advert_topon

import android.content.Context
import com.anythink.core.api.ATCustomAdapterConfig
import com.anythink.core.api.ATSDK
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdListener

class TopOnSplashAd(
    context: Context, placementId: String,
    listener: ATSplashAdListener, fetchAdTimeout: Int
) : ATSplashAd(context, placementId, listener, fetchAdTimeout) {
    /**
     * 开始加载时间戳
     */
    var startLoadTime: Long = 0
    /**
     * 是否正在加载广告
     */
    var isLoading = false

    var loadTimeout: Boolean = false

    var isAdShowing: Boolean = false
    /**
     * isLoading is not cleared here, so a second load has no effect until closeAdvert or other
     * code resets the flag.
     */
    override fun loadAd() {
        if (!isLoading) {
            isLoading = true
            loadTimeout = false
            configCustomAdapter()
            startLoadTime = System.currentTimeMillis()
            super.loadAd()
        }
    }

    /**
     * 重置加载状态并移除监听
     */
    fun closeAdvert() {
        startLoadTime = 0
        isLoading = false
        loadTimeout = false
        isAdShowing = false;
        // Listeners are removed after the flags are reset, so later SDK callbacks no longer reach
        // the previous listeners.
        setAdListener(null)
        setAdDownloadListener(null)
        setAdSourceStatusListener(null)
    }

    private fun configCustomAdapter() {
        val builder: ATCustomAdapterConfig.Builder = ATCustomAdapterConfig.Builder()
        builder.realTimeBidSwitch(true)
        // 30 * 60 * 1000 = 1,800,000 ms, a 30-minute cache time, with real-time bidding switched
        // on.
        builder.adCacheTime((30 * 60 * 1000).toLong())
        // This runs on every accepted load, just before super.loadAd, so the config is in place
        // for that request.
        ATSDK.addCustomAdapterConfig(
            "com.octopus.ad.topon.OctopusATSplashAdapter",
            builder.build()
        )
    }
}

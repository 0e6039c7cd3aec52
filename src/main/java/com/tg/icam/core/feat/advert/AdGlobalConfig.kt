/*
 * Holds the process-wide advertising configuration and answers per-placement questions from it.
 * loadConfig first restores the cached TGADConfigEntity through TGAdvertConfig, or a default or
 * debug one, then the app-ad bean, and can schedule one remote fetch whose result may replace the
 * cache and sets requireAd. Every lookup reads adConfig through getPlatformList, which yields an
 * empty list when the server switch is off, so each lookup then returns its default. The listener
 * gets onSuccess after local loading and again after the fetch callback.
 */
package com.tg.icam.core.feat.advert

import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.tg.icam.appcommon.android.TGLog
import com.tg.icam.appcommon.android.TGThreadPool

class AdGlobalConfig private constructor() {
    
    /**
     * Written from the fetch callback on a pool thread and read elsewhere; it is also the guard
     * that stops requireConfigOnce from fetching twice.
     */
    @Volatile
    var requireAd = false
    
    /**
     * Active placement config, replaced by local loading, default creation and accepted remote
     * responses.
     */
    private var adConfig: TGADConfigEntity? = null
    
    var tgAdBean: TGAdBean? = null
    
    companion object {
        const val TAG = "TGAdvertLog_AdGlobalConfig"
        
        @JvmStatic
        fun getInstance(): AdGlobalConfig = InstanceHolder.instance

        val instance: AdGlobalConfig
            @JvmName("instanceOf") get() = InstanceHolder.instance
        
        const val APP_AD_KEY = "iCam365_app_ad_config"
        
        @JvmStatic
        var localDebug: Boolean? = false
        
        @JvmStatic
        var localAdConfig: String = ""
        
        /**
         * Takes effect at the next local load or fetch callback, where the JSON in config replaces
         * adConfig.
         */
        @JvmStatic
        fun localConfigDebug(load: Boolean, config: String) {
            localDebug = load
            localAdConfig = config
        }
    }
    
    /**
     * Holder idiom: the JVM creates the single instance lazily, on first access through
     * getInstance or instance.
     */
    private object InstanceHolder {
        val instance = AdGlobalConfig()
    }

    fun loadConfig(context: Context?, listener: AdGlobalConfigListener?, requireConfig: Boolean) {
        // Throws NullPointerException for a null context before anything is loaded.
        context!!
        // Local data is loaded first so the getters have a config before any remote fetch
        // completes.
        loadLocalConfig(context, listener)
        initAppAdConfig(context)
        TGLog.i(TAG, "requireAd $requireAd localDebug = $localDebug")
        if (requireConfig) {
            requireConfigOnce(context, listener)
        }
    }
    
    /**
     * A cached config is kept unless localDebug is on; without one, a default is created and
     * saved. The listener is notified in both cases.
     */
    private fun loadLocalConfig(context: Context, listener: AdGlobalConfigListener?) {
        TGLog.i(TAG, "loadConfigImpl requireAd $requireAd localDebug = $localDebug")
        adConfig = TGAdvertConfig.getAdObject(context, TGADConfigEntity::class.java)
        TGLog.i(TAG, "loadConfigImpl mTGADConfigEntity = $adConfig")
        if (adConfig != null) {
            if (localDebug == true) {
                initDefaultConfig(context)
            }
            listener?.onSuccess()
        } else {
            initDefaultConfig(context)
            listener?.onSuccess()
        }
    }
    
    fun requireConfigDelayed(context: Context?, listener: AdGlobalConfigListener?) {
        // The fetch is scheduled on TGThreadPool with a 500 delay rather than run on the caller's
        // thread.
        TGThreadPool.executeDelay({
            TGLog.i(TAG, "require requireAd$requireAd")
            TGAdvertConfig.require(context!!) { resp ->
                TGLog.i(TAG, "require adConfigEntityResp = $resp")
                var enable = false
                if (resp != null) {
                    if (resp.success) {
                        val data = resp.data
                        TGLog.i(TAG, "require TGADConfigEntity = $data requireAd true")
                        if (data != null) {
                            if (data.list != null && data.list!!.isNotEmpty()) {
                                // A non-empty cached config is only replaced when its first platform is unchanged
                                val current = adConfig
                                if (current != null) {
                                    if (current.list != null) {
                                        if (current.list!!.isNotEmpty()) {
                                            val platform = data.list!![0]
                                            val currentPlatform = current.list!![0]
                                            // If the names differ, the old config stays active,
                                            // though the new data is still saved below.
                                            if (StringUtils.equals(platform.name, currentPlatform.name)) {
                                                adConfig = data
                                            }
                                        } else {
                                            adConfig = data
                                        }
                                    } else {
                                        adConfig = data
                                    }
                                } else {
                                    adConfig = data
                                }
                            }
                            // requireAd becomes true only for a null or non-zero switch with a
                            // non-empty list; globalAdSwitch 0 with two platforms gives false,
                            // null with one platform gives true.
                            val globalAdSwitch = data.globalAdSwitch
                            if ((globalAdSwitch == null || globalAdSwitch != 0) && data.list != null) {
                                if (data.list!!.isNotEmpty()) {
                                    enable = true
                                }
                            }
                            requireAd = enable
                            TGLog.i(TAG, "require requireConfigAsync requireAd = $requireAd")
                            // Saved whether or not adConfig was replaced, so the stored copy can
                            // differ from the active one.
                            TGAdvertConfig.saveAdObject(context, data)
                            if (localDebug == true) {
                                initDefaultConfig(context)
                            }
                        } else {
                            // A success without data falls back to a default config and leaves
                            // requireAd unchanged.
                            initDefaultConfig(context)
                        }
                    } else {
                        // A false flag also lets a later requireConfigOnce fetch again.
                        requireAd = false
                    }
                } else {
                    requireAd = false
                }
                TGLog.i(TAG, "requireConfigAsync requireAd$requireAd")
                // Reached on every branch of the callback.
                listener?.onSuccess()
            }
        }, 500)
    }
    
    private fun requireConfigOnce(context: Context?, listener: AdGlobalConfigListener?) {
        // The check and set share the class lock, so two concurrent callers cannot both schedule a
        // fetch; a flag already true skips the request.
        synchronized(AdGlobalConfig::class.java) {
            if (requireAd) {
                return
            }
            requireAd = true
        }
        // Only scheduling errors are caught here, not those thrown inside the delayed task.
        try {
            requireConfigDelayed(context, listener)
        } catch (e: Exception) {
            TGLog.i(TAG, "loadConfigImpl stackTraceString:" + Log.getStackTraceString(e))
        }
    }
    
    fun initAppAdConfig(context: Context) {
        tgAdBean = TGAdvertConfig.getAdObject(context, APP_AD_KEY, TGAdBean::class.java)
        TGLog.i(TAG, "initAdConfig tgAdBean = ${instance.tgAdBean}")
    }

    fun getAdSwitch(): Int {
        val config = adConfig
        return if (config != null) config.globalAdSwitch!! else 0
    }

    /**
     * Requires AdvertManager's enable flag, a global switch of exactly 1 and the placement's
     * switch of 1.
     */
    fun isAdSwitch(adId: String?): Boolean {
        if (AdvertManager.getAdvertEnable().not()) {
            return false
        }
        val adSwitch = getAdSwitch()
        return adSwitch == 1 && isPlacementSwitchOn(adId)
    }

    fun isBackupAdSwitch(): Boolean {
        if (AdvertManager.getAdvertEnable().not()) {
            return false
        }
        // Only a backupAdSwitch of exactly 1 counts; null or any other value gives false.
        return adConfig?.backupAdSwitch?.let { it == 1 } == true
    }
    
    /**
     * Unlike getAdSwitch, a missing globalAdSwitch counts as enabled; only an explicit 0 disables.
     */
    fun isServerEnable(): Boolean {
        val config = adConfig ?: return false
        val switch = config.globalAdSwitch
        return switch == null || switch != 0
    }

    fun getPlatformList(): List<AdPlatform>? {
        return if (isServerEnable()) {
            adConfig!!.list
        } else {
            ArrayList()
        }
    }
    
    /**
     * Lookups scan platforms in order and placements within each, using the first placement whose
     * adId matches and skipping platforms without placements. Unknown adType strings give null,
     * not ERROR.
     */
    fun getAdType(adId: String?): AdType? {
        val list = getPlatformList()
        if (list.isNullOrEmpty()) {
            return AdType.ERROR
        }
        for (platform in list) {
            if (platform?.list.isNullOrEmpty()) {
                continue
            }
            val placements = platform?.list
            for (placement in placements!!) {
                if (!StringUtils.equals(placement.adId, adId)) {
                    continue
                }
                return AdType.fromValue(placement.adType!!)
            }
        }
        return AdType.ERROR
    }
    
    /**
     * Falls back to 6000 when the list is empty or nothing matches.
     */
    fun getAdLoadTimeoutMs(adId: String?): Int {
        val list = getPlatformList()
        if (list.isNullOrEmpty()) {
            return 6000
        }
        for (platform in list) {
            if (platform?.list.isNullOrEmpty()) {
                continue
            }
            val placements = platform?.list
            for (placement in placements!!) {
                if (!StringUtils.equals(placement.adId, adId)) {
                    continue
                }
                return placement.loadTimeoutMs!!
            }
        }
        return 6000
    }
    
    fun getThirdId(adId: String?): String {
        val thirdId = ""
        val list = getPlatformList()
        if (list.isNullOrEmpty()) {
            return thirdId
        }
        for (platform in list) {
            if (platform?.list.isNullOrEmpty()) {
                continue
            }
            val placements = platform?.list
            for (placement in placements!!) {
                if (!StringUtils.equals(placement.adId, adId)) {
                    continue
                }
                // A matched placement with a null thirdId also yields the empty string.
                return placement.thirdId ?: thirdId
            }
        }
        return thirdId
    }
    
    fun getShowInterval(adId: String?): Int {
        val list = getPlatformList()
        if (list.isNullOrEmpty()) {
            return 0
        }
        for (platform in list) {
            if (platform?.list.isNullOrEmpty()) {
                continue
            }
            val placements = platform?.list
            for (placement in placements!!) {
                if (!StringUtils.equals(placement.adId, adId)) {
                    continue
                }
                return placement.showIntervalMs!!
            }
        }
        return 0
    }

    /**
     * The first matching placement decides, even if a later platform lists the same adId with its
     * switch on.
     */
    fun isPlacementSwitchOn(adId: String?): Boolean {
        val list = getPlatformList()
        if (list.isNullOrEmpty()) {
            return false
        }
        for (platform in list) {
            if (platform?.list.isNullOrEmpty()) {
                continue
            }
            val placements = platform?.list
            for (placement in placements!!) {
                if (!StringUtils.equals(placement.adId, adId)) {
                    continue
                }
                val `switch` = placement.`switch`
                return `switch` != null && `switch` == 1
            }
        }
        return false
    }

    fun showAppAd(): Boolean {
        return tgAdBean?.list?.isNotEmpty() == true
    }
    
    /**
     * Starts from an empty entity; with localDebug the localAdConfig JSON replaces it, and the
     * result is saved so later local loads read it back.
     */
    private fun initDefaultConfig(context: Context) {
        adConfig = TGADConfigEntity()
        if (localDebug == true) {
            TGLog.i(TAG, "initAdConfig")
            val gson = Gson()
            val s = localAdConfig
            TGLog.i(TAG, "initAdConfigFromDefaultJson: $s")
            adConfig = gson.fromJson(s, TGADConfigEntity::class.java)
        }
        TGAdvertConfig.saveAdObject(context, adConfig)
    }
    
    interface AdGlobalConfigListener {
        fun onSuccess()
    }
}

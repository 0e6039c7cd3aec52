/*
 * Keeps one registry of advert dispatchers for the whole process and builds them from the cached
 * advert configuration. init stores the app id, asks AdGlobalConfig to load its config, caches the
 * switches and platform list, then initialises each platform SDK. AdGlobalConfig calls the shared
 * listener on success, which caches them again. Each create method reuses a dispatcher of the same
 * type and id from advertList, or builds one, fills its executors with one advert per cached
 * platform, and registers it. The closing methods close adverts and drop them from advertList.
 */
package com.tg.icam.core.feat.advert

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.AdvertFactory
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.ixdevex.icam.feat.advert.AdvertSdkInitializerFactory
import com.ixdevex.icam.feat.advert.TGAdvert
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGBannerAdvert
import com.ixdevex.icam.feat.advert.TGInterstitialAdvert
import com.ixdevex.icam.feat.advert.TGNativeAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.tg.icam.appcommon.android.StringUtils
import com.tg.icam.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.AdGlobalConfig.AdGlobalConfigListener

/**
 * The dispatchers kept in the singleton's advertList are built from an Activity, so the lint
 * warning about static context fields is suppressed here.
 */
@SuppressLint("StaticFieldLeak")
object AdvertManager {
    /**
     * This is computed once when the object is first touched, and is true only if all three config
     * checks pass. For example, server enabled with ad switch 2 gives false. refreshAdConfig
     * recomputes it.
     */
    @JvmStatic
    var serverEnable =
        AdGlobalConfig.getInstance().isServerEnable() && AdGlobalConfig.getInstance().getAdSwitch() == 1 && AdGlobalConfig.getInstance().showAppAd()
        private set
    /**
     * This is a snapshot of AdvertConfig taken at creation and at each refreshAdConfig, not a live
     * view.
     */
    @JvmStatic
    var localEnable = AdvertConfig.localEnable
        private set
    @JvmStatic
    var individuationEnabled = AdvertConfig.individuationEnabled
        private set
    @JvmStatic
    var globalAdId: String? = ""
    /**
     * At creation this takes the platform list without checking the ad switch. refreshAdConfig
     * later replaces it with an empty list whenever the switch is not 1.
     */
    @JvmStatic
    var platforms: List<AdPlatform?>? = AdGlobalConfig.getInstance().getPlatformList()
        private set

    /**
     * Both cached switches must be true. The result is logged on every call and reflects the last
     * refresh, not the current config.
     */
    @JvmStatic
    fun getAdvertEnable(): Boolean {
            TGLog.d("TGAdvertLog", "本地开关：$localEnable，服务开关：$serverEnable")
            return localEnable && serverEnable
        }

    /**
     * Created lazily and reused, so every loadConfig call hands AdGlobalConfig the same listener
     * instance.
     */
    private val adGlobalConfigCallback: AdGlobalConfigListener by lazy {
        object : AdGlobalConfigListener {
            override fun onSuccess() {
                refreshAdConfig()
            }
        }
    }

    /**
     * Holds at most one dispatcher per id and type as long as dispatchers are added only through
     * the create methods. The same id can appear once as a splash and once as a banner, because
     * lookups match on both.
     */
    @JvmStatic
    var advertList: MutableList<TGAdvert> = mutableListOf()

    /**
     * Each advert is closed before the list is emptied, so no closed dispatcher stays registered.
     */
    fun clearAllAdvert() {
        advertList.forEach {
            it.closeAdvert()
        }
        advertList.clear()
    }

    /**
     * The iterator removes every entry equal to advert without a ConcurrentModificationException.
     * The final call means an advert that was never registered is still closed, while a registered
     * one gets closeAdvert twice.
     */
    fun closeAdvert(advert: TGAdvert) {
        val iterator = advertList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item == advert) {
                item.closeAdvert()
                iterator.remove()
            }
        }
        advert.closeAdvert()
    }

    /**
     * Order matters: globalAdId is set, config loading starts, and the cache is refreshed from
     * whatever AdGlobalConfig already holds. The SDKs are then initialised from that cached
     * platform list. testMode reaches only this SDK setup, not the per-advert loads.
     */
    fun init(context: Context, appId: String, testMode: Boolean? = false) {
        TGLog.i("TGAdvertLog", "AdvertManager init appId: $appId ,context: $context testMode = $testMode")
        globalAdId = appId
        loadConfig(context, false)
        refreshAdConfig()
        TGLog.i("TGAdvertLog", "advertEnable = ${getAdvertEnable()}")
        initPlatformSdks(context, testMode)
    }

    /**
     * requireConfig is passed straight through. init sends false and cold-start splash creation
     * sends true.
     */
    fun loadConfig(context: Context, requireConfig: Boolean) {
        AdGlobalConfig.getInstance()
            .loadConfig(context, getGlobalConfigCallback(), requireConfig)
    }

    /**
     * When the ad switch is not 1, platforms becomes empty, so every load*Platforms call adds no
     * executors and the dispatchers stay empty until a later create call refills them.
     */
    private fun refreshAdConfig() {
        serverEnable =
            AdGlobalConfig.getInstance().isServerEnable() && AdGlobalConfig.getInstance().getAdSwitch() == 1 && AdGlobalConfig.getInstance().showAppAd()
        localEnable = AdvertConfig.localEnable
        individuationEnabled = AdvertConfig.individuationEnabled
        platforms = if (AdGlobalConfig.getInstance().getAdSwitch() == 1) {
            AdGlobalConfig.getInstance().getPlatformList()
        } else {
            listOf()
        }
        TGLog.i(
            "TGAdvertLog",
            "缓存广告配置：serverEnableSafety = $serverEnable,localEnable = $localEnable,individuationEnabled = $individuationEnabled, platforms = $platforms"
        )
    }

    private fun getGlobalConfigCallback(): AdGlobalConfigListener {
        return adGlobalConfigCallback
    }

    /**
     * Sets up the "ezviz" SDK with an empty app id and key. Like the platform loop, it tolerates
     * the factory returning null.
     */
    private fun initBackupSdk(context: Context, testMode: Boolean? = false) {
        AdvertSdkInitializerFactory.create("ezviz")?.init(
            context.applicationContext,
            AdvertSdkConfig(individuationEnabled, testMode),
            "", "",
            AdvertSdkInitializerFactory.initChecker
        )
    }

    /**
     * An entry is skipped if it is null, or if its name or app id is null. A name the factory does
     * not recognise yields null and is skipped too.
     */
    private fun initPlatformSdks(context: Context, testMode: Boolean? = false) {
        platforms?.forEach {
            val name = it?.name
            if (it != null && name != null) {
                val appId = it.appId
                if (appId != null) {
                    AdvertSdkInitializerFactory.create(name)?.init(
                        context.applicationContext,
                        AdvertSdkConfig(individuationEnabled, testMode),
                        appId,
                        it.appKey,
                        AdvertSdkInitializerFactory.initChecker
                    )
                }
            }
        }
    }

    //创建开屏广告
    fun createSplashAdvert(
        activity: Activity,
        skipContainer: ViewGroup? = null,
        coldMode: Boolean = false,
        splashId: String,
        callBack: TGSplashAdvertEventCallback? = null
    ): TGSplashAdvert {
        // The predicate checks the type, so the cast cannot fail. It returns null when no splash
        // dispatcher has this id.
        var splashAdvert =
            advertList.firstOrNull { it.adId == splashId && it is AdvertSplashDispatcher } as AdvertSplashDispatcher?
        TGLog.i(
            "TGAdvertLog",
            "createSplashAdvert coldMode = $coldMode ,splashId = $splashId ,splashAdvert = $splashAdvert ,advertList = ${advertList.size} callBack = $callBack"
        )
        if (callBack == null) {
            TGLog.trace("TGAdvertLog")
        }
        // The dispatcher is filled before it is added to advertList, so a registered splash
        // dispatcher has already had its platforms loaded once.
        if (splashAdvert == null) {
            splashAdvert = AdvertSplashDispatcher(
                activity,
                skipContainer,
                coldMode,
                splashId,
                callBack
            )
            loadSplashPlatforms(activity, skipContainer, coldMode, splashId, splashAdvert)
            advertList.add(splashAdvert)
        } else if (splashAdvert is AdvertSplashDispatcher) {
            // A null callback keeps the one set earlier instead of clearing it.
            if (callBack != null) {
                splashAdvert.callBack = callBack
            }
            // Executors are reloaded only when the list is empty. Otherwise the existing ones,
            // built with the earlier activity and container, are kept.
            if (splashAdvert.executors.isEmpty()) {
                loadSplashPlatforms(activity, skipContainer, coldMode, splashId, splashAdvert)
            }
        }
        // This runs after the dispatcher is built, so this call uses the cached platforms. Any
        // refreshed config affects only later create calls.
        if (coldMode) {
            loadConfig(activity, true)
        }
        return splashAdvert
    }

    //启动页加载广告及兜底
    private fun loadSplashPlatforms(
        activity: Activity,
        skipContainer: ViewGroup? = null,
        coldMode: Boolean = false,
        splashId: String,
        splashAdvert: AdvertSplashDispatcher
    ) {
        // For each named platform the SDK is set up again (without testMode), then a splash advert
        // is built using the third-party id and load timeout that AdGlobalConfig maps from
        // splashId. A platform with no app id still gets an advert here; only the SDK setup is
        // skipped.
        platforms?.forEach {
            val name = it?.name
            if (it != null && name != null) {
                val appId = it.appId
                if (appId != null) {
                    AdvertSdkInitializerFactory.create(name)?.init(
                        activity.applicationContext,
                        AdvertSdkConfig(individuationEnabled),
                        appId, it.appKey,
                        AdvertSdkInitializerFactory.initChecker
                    )
                }
                val advert =
                    AdvertFactory.createSplashAdvert(
                        name,
                        activity,
                        skipContainer,
                        coldMode,
                        AdGlobalConfig.getInstance().getThirdId(splashId),
                        AdGlobalConfig.getInstance().getAdLoadTimeoutMs(splashId)
                    )
                if (advert != null) {
                    splashAdvert.executors.add(advert)
                }
            }
        }
        //添加兜底广告
        if (!coldMode) {
            // A backup advert is added only on a warm start, with the backup switch on and exactly
            // one platform that is not "ezviz". For example, [X] gives executors [X, ezviz], while
            // [ezviz] or two platforms add none. The backup uses an empty third-party id.
            if (AdGlobalConfig.getInstance().isBackupAdSwitch()) {
                if (platforms?.size == 1) {
                    val name = platforms?.get(0)?.name ?: ""
                    if (!StringUtils.equals(name, "ezviz")) {
                        val advert =
                            AdvertFactory.createSplashAdvert(
                                "ezviz",
                                activity,
                                skipContainer,
                                false,
                                "",
                                AdGlobalConfig.getInstance().getAdLoadTimeoutMs(splashId)
                            )
                        if (advert != null) {
                            splashAdvert.executors.add(advert)
                        }
                    }
                }
            }
        }
    }

    //创建Banner广告
    fun createBannerAdvert(
        activity: Activity,
        skipContainer: ViewGroup? = null,
        bannerId: String,
        callBack: TGAdvertEventCallback
    ): TGBannerAdvert {
        // Same type-and-id lookup as splash. The banner callback is required, so it always
        // replaces the stored one.
        var bannerAdvert =
            advertList.firstOrNull { it.adId == bannerId && it is AdvertBannerDispatcher } as AdvertBannerDispatcher?
        TGLog.i("TGAdvertLog", "createSplashAdvert bannerAdvert = $bannerAdvert ,advertList = ${advertList.size}")
        if (bannerAdvert == null) {
            bannerAdvert = AdvertBannerDispatcher(activity, skipContainer, bannerId, callBack)
            loadBannerPlatforms(activity, skipContainer, bannerId, bannerAdvert)
            advertList.add(bannerAdvert)
        } else if (bannerAdvert is AdvertBannerDispatcher) {
            // As with splash and interstitial, the events go to the screen that asked last.
            bannerAdvert.callBack = callBack
            if (bannerAdvert.executors.isEmpty()) {
                loadBannerPlatforms(activity, skipContainer, bannerId, bannerAdvert)
            }
        }
        return bannerAdvert
    }

    //Banner加载广告
    private fun loadBannerPlatforms(
        activity: Activity,
        skipContainer: ViewGroup? = null,
        bannerId: String,
        bannerAdvert: AdvertBannerDispatcher
    ) {
        // Same per-platform steps as the splash load (SDK setup, then one advert per platform),
        // but with no backup advert.
        platforms?.forEach {
            val name = it?.name
            if (it != null && name != null) {
                val appId = it.appId
                if (appId != null) {
                    AdvertSdkInitializerFactory.create(name)?.init(
                        activity.applicationContext,
                        AdvertSdkConfig(individuationEnabled),
                        appId, it.appKey,
                        AdvertSdkInitializerFactory.initChecker
                    )
                }
                val advert =
                    AdvertFactory.createBannerAdvert(
                        name,
                        activity,
                        skipContainer,
                        AdGlobalConfig.getInstance().getThirdId(bannerId),
                        AdGlobalConfig.getInstance().getAdLoadTimeoutMs(bannerId)
                    )
                if (advert != null) {
                    TGLog.i("TGAdvertLog", "createBannerAdvert bannerAdvert.name = $name")
                    bannerAdvert.executors.add(advert)
                }
            }
        }
    }

    //创建信息流广告
    fun createNativeAdvert(
        activity: Activity? = null,
        nativeId: String, callBack: TGAdvertEventCallback
    ): TGNativeAdvert {
        // Lookup by id and native dispatcher type; returns null when none is registered.
        var nativeAdvert =
            advertList.firstOrNull { it.adId == nativeId && it is AdvertNativeDispatcher } as AdvertNativeDispatcher?
        TGLog.i("TGAdvertLog", "createSplashAdvert bannerAdvert = $nativeAdvert ,advertList = ${advertList.size}")
        if (nativeAdvert == null) {
            nativeAdvert = AdvertNativeDispatcher(activity, nativeId, callBack)
            loadNativePlatforms(activity, nativeId, nativeAdvert)
            advertList.add(nativeAdvert)
        } else if (nativeAdvert is AdvertNativeDispatcher) {
            // Same rule as banner: the events go to the screen that asked last.
            nativeAdvert.callBack = callBack
            if (nativeAdvert.executors.isEmpty()) {
                loadNativePlatforms(activity, nativeId, nativeAdvert)
            }
        }
        return nativeAdvert
    }

    //信息流加载广告
    private fun loadNativePlatforms(
        activity: Activity? = null,
        nativeId: String,
        nativeAdvert: AdvertNativeDispatcher
    ) {
        // Unlike the other loads, this one neither sets up SDKs nor checks app ids, and the
        // activity may be null. It also passes no load timeout.
        platforms?.forEach {
            val name = it?.name
            if (name != null) {
                val advert =
                    AdvertFactory.createNativeAdvert(
                        name,
                        activity,
                        AdGlobalConfig.getInstance().getThirdId(nativeId)
                    )
                if (advert != null) {
                    TGLog.i("TGAdvertLog", "createNativeAdvert nativeAdvert.name = $name")
                    nativeAdvert.executors.add(advert)
                }
            }
        }
    }

    //创建插屏广告
    fun createInterstitialAdvert(
        activity: Activity,
        skipContainer: ViewGroup? = null,
        interstitialAdId: String,
        callBack: TGAdvertEventCallback? = null
    ): TGInterstitialAdvert {
        // Same lookup pattern as splash, by id and interstitial dispatcher type.
        var interstitialAd =
            advertList.firstOrNull { it.adId == interstitialAdId && it is AdvertInterstitialDispatcher } as AdvertInterstitialDispatcher?
        TGLog.i(
            "TGAdvertLog",
            "createInterstitialAd interstitialAdId = $interstitialAdId ,interstitialAd = $interstitialAd ,advertList = ${advertList.size}"
        )
        if (interstitialAd == null) {
            interstitialAd =
                AdvertInterstitialDispatcher(activity, skipContainer, interstitialAdId, callBack)
            loadInterstitialPlatforms(activity, skipContainer, interstitialAdId, interstitialAd)
            advertList.add(interstitialAd)
        } else if (interstitialAd is AdvertInterstitialDispatcher) {
            // As with splash, a null callback leaves the earlier callback in place.
            if (callBack != null) {
                interstitialAd.callBack = callBack
            }
            // Executors are kept unless empty, for example after a load that ran while the ad
            // switch was off.
            if (interstitialAd.executors.isEmpty()) {
                loadInterstitialPlatforms(activity, skipContainer, interstitialAdId, interstitialAd)
            }
        }
        return interstitialAd
    }

    //插屏加载广告
    private fun loadInterstitialPlatforms(
        activity: Activity,
        skipContainer: ViewGroup? = null,
        interstitialAdId: String,
        interstitialAd: AdvertInterstitialDispatcher
    ) {
        // Same per-platform SDK setup and advert creation as the banner load, using the
        // interstitial id's mapped third-party id and timeout.
        platforms?.forEach {
            val name = it?.name
            if (it != null && name != null) {
                val appId = it.appId
                if (appId != null) {
                    AdvertSdkInitializerFactory.create(name)?.init(
                        activity.applicationContext,
                        AdvertSdkConfig(individuationEnabled),
                        appId, it.appKey,
                        AdvertSdkInitializerFactory.initChecker
                    )
                }
                val advert =
                    AdvertFactory.createInterstitialAdvert(
                        name,
                        activity,
                        skipContainer,
                        AdGlobalConfig.getInstance().getThirdId(interstitialAdId),
                        AdGlobalConfig.getInstance().getAdLoadTimeoutMs(interstitialAdId)
                    )
                if (advert != null) {
                    TGLog.i("TGAdvertLog", "createInterstitialAdvert name = $name")
                    interstitialAd.executors.add(advert)
                }
            }
        }
    }
}

/*
 * Decides and drives the app's advertising: it fetches and persists a global ad configuration,
 * then answers whether splash, hot-start, interstitial, banner and native ads may load or show,
 * and forwards the actual work to one helper object per ad slot. The configuration bean lives in
 * the shared AdGlobalConfig singleton, so every check here reads whatever appAdConfig, clearAdBean
 * or the init block last stored there. Most show checks first look at a preference switch that
 * forces true, then at the bean, then at timing and probability rules. Last-show timestamps live
 * in preferences, and app-status flags are global objects on TGApplicationBase.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import com.appbase.custom.R
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.AdShowMode
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert_topon.TGNativeView
import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView
import com.brirolin.base.toolkit.DateUtil
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.gone
import com.brirolin.core.backend.service.request.Http
import com.tg.app.activity.device.CameraViewActivity
import com.tg.app.activity.device.HotStartAdActivity
import com.tg.app.manager.OverlayManager
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.business.ILauncher
import com.tg.appcommon.event.AdType
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdBean
import com.tg.icam.core.feat.advert.TGAdvertConfig
import com.tg.message.helper.BannerAdHelper
import com.tg.message.helper.NativeAdHelper
import java.util.Random

/**
 * App广告管理器
 */
@SuppressLint("CustomSplashScreen")
class AdHelper private constructor() {

    /**
     * Kotlin runs this init block before the property initializers declared below it, so
     * initAdConfig must not touch splashHelper or the other helper fields, which are still null at
     * this point; it only uses AdGlobalConfig.
     */
    init {
        initAdConfig()
    }

    /**
     * Owns the cold/hot splash ad; loadSplash, showAdvert, closeSplashAdvert, isAdReady and the
     * splash listener calls all go through this one instance.
     */
    private val splashHelper: SplashHelper = SplashHelper()

    //热启广告预加载器
    private val preLoadHotAdHelper = PreLoadHotAdHelper()

    /**
     * Banner helper bound to the banner placement ID; the same ID is checked with isAdSwitch in
     * loadBannerAd before this helper is asked to load.
     */
    private val bannerAdHelper: BannerAdHelper = BannerAdHelper("YOUR_BANNER_PLACEMENT_ID")

    /**
     * Local on/off toggle set by showBannerAd; starts true, so banners can load until a caller
     * turns them off.
     */
    private var bannerAdShown = true

    /**
     * Native ad helper for the "me" page; loadMePageNativeAd only calls it when showMePageNativeAd
     * passes.
     */
    private var meNativeAdHelper = NativeAdHelper("YOUR_ME_NATIVE_PLACEMENT_ID")

    /**
     * Native ad helper for the device list; loadDeviceListNativeAd calls it without any config
     * check.
     */
    private var deviceListNativeAdHelper = NativeAdHelper("YOUR_DEVICE_LIST_NATIVE_PLACEMENT_ID")

    /**
     * Created with the no-argument constructor, unlike the other two native helpers.
     */
    private var settingNativeAdHelper = NativeAdHelper()

    /**
     * Interstitial helper shared by loadInterstitialAd, closeInterstitialAdvert, addShowListener
     * and isInterestitialAdClose.
     */
    private var interstitialAdHelper = InterstitialAdHelper()

    //请求全局广告配置
    fun appAdConfig(listener: TGGlobalConfigHelper.AppConfigListener?) {
        // The request is sent with an empty parameter map.
        val params: MutableMap<String, Any> = HashMap()
        try {
            // Only a successful response that parses to a non-null bean replaces the config and
            // reaches the listener; on a failed response the previous bean stays in memory and the
            // listener is not called.
            Http.create()
                .path("/app/system/ad")
                .params(params)
                .post { response ->
                    if (response.isSuccess()) {
                        // The parsed bean is written to AdGlobalConfig first and persisted second,
                        // so the listener receives the new bean that is already saved.
                        val tgAdBean = response.parse(TGAdBean::class.java)
                        if (tgAdBean != null) {
                            TGLog.i(AD_HELPER_LOG_TAG, "TGAdBean parse token:$tgAdBean")
                            AdGlobalConfig.instance.tgAdBean = tgAdBean
                            saveAdConfig("appAdConfig2")
                            listener?.onSuccess(AdGlobalConfig.instance.tgAdBean)
                        } else {
                            // A success response that does not parse clears both the in-memory and
                            // the stored config, which makes every isContainAd-based check below
                            // return false.
                            TGLog.i(AD_HELPER_LOG_TAG, "TGAdBean parse error")
                            clearAdBean()
                        }
                    } else {
                        // Server error code and message are only logged; nothing is cleared.
                        val code = response.code
                        val message = response.message
                        TGLog.i(AD_HELPER_LOG_TAG, "code:$code message = $message")
                    }
                }
        } catch (e: Exception) {
            // Only exceptions thrown while building or sending the request land here; the method
            // logs them and returns without notifying the listener.
            TGLog.i(
                AD_HELPER_LOG_TAG,
                "Http stackTraceString:" + Log.getStackTraceString(e)
            )
        }
    }

    /**
     * Reads and writes the shared bean in AdGlobalConfig, so a value set here is seen by every
     * show check in this class; unlike clearAdBean, the setter does not persist it.
     */
    var ad: TGAdBean?
        get() = AdGlobalConfig.instance.tgAdBean
        set(adBean) {
            AdGlobalConfig.instance.tgAdBean = adBean
        }

    /**
     * Returns whatever the device-list native helper currently holds; the value is null until that
     * helper has loaded an ad.
     */
    val deviceListNativeAd: TGNativeAdBean?
        get() = deviceListNativeAdHelper.getNativeAd()

    val mePageNativeAd: TGNativeAdBean?
        get() = meNativeAdHelper.getNativeAd()

    val settingNativeAd: TGNativeAdBean?
        get() = settingNativeAdHelper.getNativeAd()

    /**
     * 插屏广告是否关闭
     *
     * @return boolean
     */
    val isInterestitialAdClose: Boolean
        get() = interstitialAdHelper.isAdClose

    /**
     * 预加载热启动开屏广告
     *
     * @param activity
     */
    fun loadHotScreenAdDirect(activity: Activity?) {
        // Preloading happens only when the hot-start ad slot is in the config (or forced by the
        // preference switch) and the hot-splash placement switch is on.
        val showAppAd = shouldShowHotAd()
        TGLog.i(
            AD_HELPER_LOG_TAG,
            "$HOT_OPEN_SCREEN_AD_LOG_TAG loadHotScreenAdDirect showAppAd = $showAppAd" +
                    " , isAdSwitch = ${AdGlobalConfig.instance.isAdSwitch("YOUR_HOT_SPLASH_PLACEMENT_ID")}"
        )
        if (showAppAd && AdGlobalConfig.instance.isAdSwitch("YOUR_HOT_SPLASH_PLACEMENT_ID")) {
            TGLog.i(AD_HELPER_LOG_TAG, "$HOT_OPEN_SCREEN_AD_LOG_TAG loadHotScreenAdDirect ")
            // The activity is force-unwrapped here, so a null activity throws once both conditions
            // pass.
            preLoadHotAdHelper.preLoadAdvert(activity!!)
        }
    }

    /**
     * 设置热启动广告显示状态
     */
    fun hotAdShowing(adShowing: Boolean) {
        // Passes the hot ad's showing state to the preload helper.
        preLoadHotAdHelper.hotAdShowing(adShowing)
    }

    /**
     * 是否准备广告加载过
     *
     * @return boolean
     */
    val isAdReady: Boolean
        get() = splashHelper.isAdReady() ?: false

    /**
     * 关闭开屏广告
     */
    fun closeSplashAdvert() {
        // Passes true to closeFinal on the splash helper.
        splashHelper.closeFinal(true)
    }

    /**
     * 关闭插屏广告
     */
    fun closeInterstitialAdvert() {
        interstitialAdHelper.closeAdvert()
    }

    /**
     * 插屏广告显示监听
     *
     * @param listener
     */
    fun addShowListener(listener: InterstitialAdHelper.AdShowListener?) {
        if (listener != null && interstitialAdHelper != null) {
            interstitialAdHelper.addShowListener(listener)
        }
    }

    /**
     * 载入插屏广告
     *
     * @param activity
     * @param containerParent
     * @param container
     * @param adLogo
     */
    fun loadInterstitialAd(
        activity: Activity,
        containerParent: ViewGroup?,
        container: ViewGroup?,
        adLogo: ViewGroup?
    ) {
        // Exceptions from the interstitial helper are caught and logged, so a failed load never
        // reaches the calling activity.
        try {
            interstitialAdHelper.loadAdvert(activity, containerParent, container, adLogo)
        } catch (e: Exception) {
            TGLog.i(AD_HELPER_LOG_TAG, "preLoadAdvert error" + e.message)
        }
    }

    /**
     * 显示插屏广告
     */
    fun showInterstitialAdvert(isHotLoad: Boolean): Boolean {
        //是否打开广告
        if (PreferenceUtil.getBoolean(
                TGApplicationBase.getApplication(),
                "com.tg.app.SP_PRE_AD_ENABLE_chapin"
            )
        ) {
            // The preference switch forces the interstitial on and skips every check below,
            // including the config check.
            return true
        }
        // Without the device-list interstitial slot in the config nothing else matters; this also
        // means the bean is non-null for the checks below.
        val containsAd = containsInterstitialAd()
        TGLog.i(AD_HELPER_LOG_TAG, "${INTERSTITIAL_AD_LOG_TAG} 显示条件判断 containsAD = $containsAd")
        if (!containsAd) return false

        // Both activities come from TGApplicationBase; when either is null the class-name filters
        // are skipped and only the launcher and hot/live rules below apply.
        val currentActivity = TGApplicationBase.getInstance().getCurrentActivity()
        val lastActivity = TGApplicationBase.getInstance().getLastActivity()
        if (currentActivity != null && lastActivity != null) {
            TGLog.i(
                AD_HELPER_LOG_TAG,
                "${INTERSTITIAL_AD_LOG_TAG} 显示条件判断 onResume: currentActivity = ${currentActivity.javaClass.simpleName}, " +
                        "lastActivity = ${lastActivity.javaClass.simpleName}"
            )
            // The checks use contains on the simple class name, so any class whose name contains
            // "AdActivity" matches; HotStartAdActivity does.
            if (lastActivity.javaClass.simpleName.contains("AdActivity")) {
                TGLog.i(
                    AD_HELPER_LOG_TAG,
                    "${INTERSTITIAL_AD_LOG_TAG} 显示条件判断 上个插屏广告被关闭，不显示插屏广告"
                )
                return false
            } else if (lastActivity.javaClass.simpleName.contains("LoginActivity")) {
                TGLog.i(
                    AD_HELPER_LOG_TAG,
                    "${INTERSTITIAL_AD_LOG_TAG} 显示条件判断 登陆页或者启动页，不显示插屏广告"
                )
                return false
            } else if (lastActivity.javaClass.simpleName.contains("LaunchActivity")) {
                TGLog.i(
                    AD_HELPER_LOG_TAG,
                    "${INTERSTITIAL_AD_LOG_TAG} 显示条件判断 登陆页或者启动页，不显示插屏广告"
                )
                return false
            }
        }

        // Returning from or into an ILauncher activity counts as a cold start, and only the bean's
        // coldLoadShow flag for the device-list interstitial decides.
        return if (lastActivity is ILauncher || currentActivity is ILauncher) {
            // The true default applies only if the bean became null after containsInterstitialAd
            // passed.
            val showAd = AdGlobalConfig.instance.tgAdBean?.coldLoadShow(APP_DEVICE_LIST_INTERSTITIAL_FLAG) ?: true
            TGLog.i(AD_HELPER_LOG_TAG, "${INTERSTITIAL_AD_LOG_TAG} 显示条件判断 当前是冷启动 是否显示插屏广告= $showAd")
            showAd
        } else {
            // Every other navigation, hot start included, goes through the hot/live rules.
            shouldShowInterstitialOnOther(isHotLoad, currentActivity, lastActivity)
        }
    }

    /**
     * 其他页面显示插屏广告条件判断
     */
    private fun shouldShowInterstitialOnOther(
        isHotLoad: Boolean,
        currentActivity: Activity?,
        lastActivity: Activity?
    ): Boolean {
        TGLog.i(AD_HELPER_LOG_TAG, "${INTERSTITIAL_AD_LOG_TAG} 显示条件判断 是否热启动 = $isHotLoad ")

        // Hot loads ignore anyShow and the camera-view rule and use the once-per-flag hot logic
        // instead.
        if (isHotLoad) {
            return shouldShowHotInterstitial(true)
        }

        // A missing bean gives false here, so only the camera-view path can still lead to a show.
        val anyShow = AdGlobalConfig.instance.tgAdBean?.anyShow(APP_DEVICE_LIST_INTERSTITIAL_FLAG) ?: false
        // True when either side of the navigation is CameraViewActivity, that is, the user is
        // leaving or entering the live view.
        val isFromLiveActivity =
            (lastActivity is CameraViewActivity || currentActivity is CameraViewActivity)

        TGLog.i(
            AD_HELPER_LOG_TAG,
            "${INTERSTITIAL_AD_LOG_TAG} 显示条件判断 其他页面返回列表页是否显示插屏广告 anyShow= $anyShow " +
                    "，isFromLiveActivity = $isFromLiveActivity"
        )

        // With neither condition true no interstitial shows on plain page returns.
        return if (anyShow || isFromLiveActivity) {
            shouldShowInterstitialLiveScenario(anyShow, isFromLiveActivity)
        } else {
            false
        }
    }

    /**
     * 其他页面显示插屏广告条件判断
     */
    private fun shouldShowInterstitialLiveScenario(
        anyShow: Boolean,
        isFromLiveActivity: Boolean
    ): Boolean {
        // When anyShow is true the liveLoadShow flag is never read and showAd starts true.
        var showAd = true
        if (!anyShow) {
            showAd = AdGlobalConfig.instance.tgAdBean?.liveLoadShow(APP_DEVICE_LIST_INTERSTITIAL_FLAG) ?: true
        }
        // Epoch milliseconds of the last interstitial show; zero or below means no recorded show.
        val shouldAdRefresh = PreferenceUtil.getLong(
            TGApplicationBase.getApplicationContext(),
            INTERSTITIAL_AD_SHOW_TIME
        )
        // Once a show time exists, the timing and probability result replaces the liveLoadShow
        // value entirely.
        if (shouldAdRefresh > 0) {
            // A config value of 0 (or no bean) becomes 10,000 ms, and a rate of 0 becomes 100
            // percent.
            val refreshTime = (AdGlobalConfig.instance.tgAdBean?.adRefreshTime(APP_DEVICE_LIST_INTERSTITIAL_FLAG) ?: 0)
                .let { if (it == 0) 10 * 1000 else it }
            val refreshRate = (AdGlobalConfig.instance.tgAdBean?.adRefreshRate(APP_DEVICE_LIST_INTERSTITIAL_FLAG) ?: 0)
                .let { if (it == 0) 100 else it }

            val currentTime = System.currentTimeMillis()
            TGLog.i(
                AD_HELPER_LOG_TAG,
                "${INTERSTITIAL_AD_LOG_TAG}  显示条件判断 handleLiveActivityScenario 超时是否超过刷新时间 = ${currentTime - shouldAdRefresh >= refreshTime}"
            )
            // Example: last show 4,000 ms ago with the 10,000 ms default gives false; 12,000 ms
            // ago with rate 30 shows about 30 percent of the time.
            if (currentTime - shouldAdRefresh >= refreshTime) {
                showAd = hitProbability(refreshRate)
                TGLog.i(
                    AD_HELPER_LOG_TAG,
                    "${INTERSTITIAL_AD_LOG_TAG} 显示条件判断 handleLiveActivityScenario 超时是否命中概率 = $showAd"
                )
            } else {
                showAd = false
            }
        } else {
            // No recorded show: the liveLoadShow result (or true when anyShow) is returned
            // unchanged.
            TGLog.i(
                AD_HELPER_LOG_TAG,
                "${INTERSTITIAL_AD_LOG_TAG}  显示条件判断 handleLiveActivityScenario 上次没有展示时间 showAd =$showAd"
            )
        }
        return showAd
    }

    /**
     * 概率命中
     */
    private fun hitProbability(likelihood: Int): Boolean {
        // A new Random is created per call; only the comparison with the threshold matters.
        val random = Random()
        val randomValue = random.nextDouble() // 生成一个在 [0.0, 1.0) 范围内的随机值

        // 检查随机值是否小于给定的可能性，如果是，则命中概率
        return randomValue < (likelihood / 100.0)
    }

    /**
     * 显示热启动插屏广告
     */
    private fun shouldShowHotInterstitial(isHotLoad: Boolean): Boolean {
        // Callers in this class always pass true, so the false branch only returns false.
        var showAd = false
        if (isHotLoad) {
            // One-shot flag in preferences: after it becomes true, every later hot check returns
            // false for as long as it stays true.
            val isHotStartLoadUsed = PreferenceUtil.getBoolean(
                TGApplicationBase.getApplicationContext(),
                "hot_start_interstitial_ad_show",
                false
            )
            //热启动 && 条件一 && 条件二
            showAd = if (!isHotStartLoadUsed) {
                // The bean's hotInterstitialShow flag decides first; with no bean it defaults to
                // true.
                AdGlobalConfig.instance.tgAdBean?.hotInterstitialShow(APP_DEVICE_LIST_INTERSTITIAL_FLAG) ?: true
            } else {
                false
            }
            TGLog.i(
                AD_HELPER_LOG_TAG,
                "${INTERSTITIAL_AD_LOG_TAG} 显示条件判断 热启动是否需要显示插屏广告 = $showAd " +
                        ",是否热启加载过 = $isHotStartLoadUsed"
            )
            // The flag check must pass before the time and probability gate is applied.
            if (showAd) {
                showAd = shouldShowInterstitialHotMode()
            }
            if (showAd) {
                // The flag is written as soon as a show is decided, before the ad itself is
                // displayed, so a failed display still uses up the hot-start chance.
                PreferenceUtil.setBoolean(
                    TGApplicationBase.getApplicationContext(),
                    "hot_start_interstitial_ad_show",
                    true
                )
            }
        }
        return showAd
    }

    /**
     * 概率和时间
     */
    private fun shouldShowInterstitialHotMode(): Boolean {
        // Reads the same last-show timestamp as the live scenario, so hot and live interstitials
        // share one refresh window.
        val shouldAdRefresh = PreferenceUtil.getLong(
            TGApplicationBase.getApplicationContext(),
            INTERSTITIAL_AD_SHOW_TIME
        )
        // Unlike the live scenario, no recorded show returns true directly.
        if (shouldAdRefresh > 0) {
            val refreshTime = (AdGlobalConfig.instance.tgAdBean?.adRefreshTime(APP_DEVICE_LIST_INTERSTITIAL_FLAG) ?: 0)
                .let { if (it == 0) 10 * 1000 else it }
            val refreshRate = (AdGlobalConfig.instance.tgAdBean?.adRefreshRate(APP_DEVICE_LIST_INTERSTITIAL_FLAG) ?: 0)
                .let { if (it == 0) 100 else it }

            val currentTime = System.currentTimeMillis()
            TGLog.i(
                AD_HELPER_LOG_TAG,
                "${INTERSTITIAL_AD_LOG_TAG} 显示条件判断 handleHotMode 超时是否超过刷新时间 = ${currentTime - shouldAdRefresh >= refreshTime}"
            )
            // Example: refreshTime 0 becomes 10,000 ms; a show 9,999 ms ago returns false here,
            // while 10,000 ms ago moves on to the probability roll.
            if (currentTime - shouldAdRefresh < refreshTime) return false
            val hitProbability = hitProbability(refreshRate)
            TGLog.i(
                AD_HELPER_LOG_TAG,
                "${INTERSTITIAL_AD_LOG_TAG} 显示条件判断 handleHotMode 超时是否命中概率 = $hitProbability"
            )
            return hitProbability
        } else return true
    }

    /**
     * 列表单张原生开关
     *
     * @return
     */
    fun showDeviceListNativeAd(): Boolean {
        //是否打开广告
        if (PreferenceUtil.getBoolean(
                TGApplicationBase.getApplication(),
                "com.tg.app.SP_PRE_AD_ENABLE_native"
            )
        ) {
            return true
        }
        TGLog.i(
            AD_HELPER_LOG_TAG,
            "showDeviceListNativeAd AdGlobalConfig.getInstance().tgAdBean = " + AdGlobalConfig.instance.tgAdBean
        )
        return AdGlobalConfig.instance.tgAdBean?.isContainAd(DEVICE_LIST_BOTTOM_NATIVE) ?: false
    }

    fun loadDeviceListNativeAd(
        context: Activity,
        advertEventCallback: TGAdvertEventCallback?,
        height: Float, preLoad: Boolean
    ) {
        deviceListNativeAdHelper.loadAdvert(context, advertEventCallback, height, preLoad)
    }

    /**
     * 显示设备列表大图原生广告
     */
    fun showDeviceListNativeAdvert(
        context: Context,
        nativeAd: TGNativeAdBean,
        atNativeView: TGNativeView,
        selfView: View
    ) {
        // Width is the screen width minus 40 dp of side margins; height keeps a 16:9 ratio.
        val width =
            ScreenUtils.getScreenWidth() - DimenUtil.dp2px(TGApplicationBase.getApplication(), 40f)
        // The multiplication comes first in integer math, so 1000 px gives 9000 / 16 = 562 px
        // (fraction dropped).
        val height = width * (9) / (16)
        TGLog.d(
            "TGAdvertLog_NativeAdHelper",
            "showDeviceListNativeAdvert width = $width, height = $height"
        )
        deviceListNativeAdHelper.showNativeAd(
            context,
            nativeAd,
            atNativeView,
            selfView,
            width,
            height,
            AdShowMode.AD_MODE_BIG,
            AdType.DEVICE_LIST_NATIVE
        )
    }

    /**
     * 显示我的页面原生广告开关
     */
    fun showMePageNativeAd(): Boolean {
        //是否打开广告
        if (PreferenceUtil.getBoolean(
                TGApplicationBase.getApplication(),
                "com.tg.app.SP_PRE_AD_ENABLE_native"
            )
        ) {
            return true
        }
        // Checks the bean's list for the my-settings key directly instead of going through
        // isContainAd.
        return AdGlobalConfig.instance.tgAdBean?.list?.contains(MY_SETTINGS_NATIVE) ?: false
    }

    fun loadMePageNativeAd(
        context: Activity,
        advertEventCallback: TGAdvertEventCallback?,
        height: Float,
        preLoad: Boolean
    ) {
        // Loading is gated by the same check the page uses to decide whether to show the slot.
        if (showMePageNativeAd()) {
            meNativeAdHelper.loadAdvert(context, advertEventCallback, height, preLoad)
        }
    }

    /**
     * 显示我的页面原生广告
     */
    fun showMePageNativeAdvert(
        context: Context, nativeAd: TGNativeAdBean?,
        atNativeView: TGNativeView, selfView: View,
        width: Int, height: Int
    ) {
        meNativeAdHelper.showNativeAd(
            context,
            nativeAd,
            atNativeView,
            selfView,
            width,
            height,
            AdShowMode.AD_MODE_BIG,
            AdType.MY_NATIVE
        )
    }

    fun shouldShowSettingNative(): Boolean {
        //是否打开广告
        if (PreferenceUtil.getBoolean(
                TGApplicationBase.getApplication(),
                "com.tg.app.SP_PRE_AD_ENABLE_native"
            )
        ) {
            return true
        }
        return AdGlobalConfig.instance.tgAdBean?.list?.contains(DEVICE_SETTINGS_NATIVE) ?: false
    }

    fun loadSettingNativeAd(
        context: Activity,
        advertEventCallback: TGAdvertEventCallback?,
        height: Float,
        preLoad: Boolean
    ) {
        // No request is made unless the device-settings key is in the config or the native switch
        // preference is on.
        if (shouldShowSettingNative()) {
            settingNativeAdHelper.loadAdvert(context, advertEventCallback, height, preLoad)
        }
    }

    /**
     * 显示设置页面原生广告
     */
    fun showSettingNativeAd(
        context: Context, nativeAd: TGNativeAdBean?,
        atNativeView: TGNativeView, selfView: View
    ) {
        // Fixed 125 x 70 dp size, shown in small mode, unlike the screen-wide list ad.
        val width = DimenUtil.dp2px(TGApplicationBase.getApplication(), 125f)
        val height = DimenUtil.dp2px(TGApplicationBase.getApplication(), 70f)
        settingNativeAdHelper.showNativeAd(
            context,
            nativeAd,
            atNativeView,
            selfView,
            width,
            height,
            AdShowMode.AD_MODE_SMALL,
            AdType.SETTING_NATIVE
        )
    }

    //==================== splash =================

    fun closeBannerAdvert() {
        // Detaches only the banner helper; the splash, hot-preload and interstitial helpers keep
        // the activity given to attachActivity.
        bannerAdHelper?.closeAdvert()
        bannerAdHelper?.detachActivity()
    }

    /**
     * 设置activity
     *
     * @param activity
     */
    fun attachActivity(activity: Activity) {
        // The same activity is handed to all four helpers.
        splashHelper?.attachActivity(activity)
        preLoadHotAdHelper?.attachActivity(activity)
        interstitialAdHelper?.attachActivity(activity)
        bannerAdHelper?.attachActivity(activity)
    }

    /**
     * 载入开屏广告
     *
     * @param container
     */
    fun loadSplash(
        activity: Activity,
        containerParent: ViewGroup?,
        container: ViewGroup?,
        adLogo: ViewGroup?,
        noAdView: NoAdTextView?
    ) {
        try {
            splashHelper?.loadAdvert(activity, containerParent, container, adLogo, noAdView)
        } catch (e: Exception) {
            TGLog.i(AD_HELPER_LOG_TAG, "preLoadAdvert error" + e.message)
        }
    }



    fun startAd(
        activity: Activity,
        drawerLayout: DrawerLayout?,
        containerParent: ViewGroup?,
        container: ViewGroup?,
        adLogo: ViewGroup?,
        noAdView: NoAdTextView?
    ) {
        // The preference switch forces the hot splash path and skips the config and status checks.
        if (PreferenceUtil.getBoolean(
                TGApplicationBase.getApplication(),
                "com.tg.app.SP_PRE_AD_ENABLE_hot_open"
            )
        ) {
            TGLog.i(
                HOT_OPEN_SCREEN_AD_LOG_TAG,
                "loadHotSplash SplashActivity 热启动广告 测试广告"
            )
            // Marks that a hot splash is in progress before the container is revealed and the load
            // starts.
            TGApplicationBase.getInstance().putGlobalObject("hot_splash_ad", true)
            drawerLayout?.closeDrawer(Gravity.START)
            containerParent?.visibility = View.VISIBLE
            containerParent?.setBackgroundResource(R.mipmap.content_app_bg)
            container?.visibility = View.VISIBLE
            adLogo?.visibility = View.GONE
            loadSplash(activity, containerParent, container, adLogo, noAdView)
            return
        }

        // Same slot check as isHotSplashEnable, without the interval and placement switch.
        val showAppAd = shouldShowHotAd()
        TGLog.i(
            HOT_OPEN_SCREEN_AD_LOG_TAG,
            "loadHotSplash AdHelper showAppAd = $showAppAd"
        )
        // initAdData stores 0 under this key, and any Int passes the check below, so after
        // initAdData has run only showAppAd decides.
        val adStatus =
            TGApplicationBase.getInstance().getGlobalObject("app_status_ad")
        TGLog.i(HOT_OPEN_SCREEN_AD_LOG_TAG, "loadHotSplash adStatus = $adStatus")
        if (showAppAd) {
            // A missing or non-Int status falls through to hiding the container.
            if (adStatus is Int) {
                TGLog.i(HOT_OPEN_SCREEN_AD_LOG_TAG, "loadHotSplash  loadSplashAdvert")
                TGApplicationBase.getInstance().putGlobalObject("hot_splash_ad", true)
                drawerLayout?.closeDrawer(Gravity.START)
                containerParent?.visibility = View.VISIBLE
                containerParent?.setBackgroundResource(R.mipmap.content_app_bg)
                container?.visibility = View.VISIBLE
                adLogo?.visibility = View.GONE
                loadSplash(activity, containerParent, container, adLogo, noAdView)
                return
            }
        }

        TGLog.i(HOT_OPEN_SCREEN_AD_LOG_TAG, "loadHotSplash adLinearLayout GONE hideOverlay")

        // With no ad to load, the container is hidden and the overlay is dismissed at once.
        containerParent?.visibility = View.GONE

        // Passes 0 to hideOverlay.
        OverlayManager.getInstance(activity).hideOverlay(0)
    }

    /**
     * 注册开屏广告监听
     *
     * @param listener
     */
    fun registerSplashAdListener(listener: OnSplashAdListener) {
        splashHelper?.registerSplashAdListener(listener)

    }

    /**
     * 反注册开屏广告监听
     */
    fun unRegisterSplashAdListener() {
        splashHelper?.unRegisterSplashAdListener()
    }

    /**
     * 热启开屏广告，显示条件 本地开关校验
     */
    fun isHotSplashEnable(activity: Activity): Boolean {
        val lastActivity = TGApplicationBase.getInstance().getLastActivity()
        val currentActivity = TGApplicationBase.getInstance().getCurrentActivity()
        TGLog.i(
            HOT_OPEN_SCREEN_AD_LOG_TAG,
            "isHotSplashEnable lastActivity = $lastActivity currentActivity = $currentActivity"
        )

        // Prevents a hot splash right after leaving the hot-start ad screen itself.
        if (lastActivity != null && lastActivity is HotStartAdActivity) {
            return false
        }

        // External filter rules run before the preference switch, so they can block even a forced
        // hot splash.
        if (AdFilterHelper.isHotSplashBlocked(activity, HOT_OPEN_SCREEN_AD_LOG_TAG)) return false

        //是否打开广告
        if (PreferenceUtil.getBoolean(
                TGApplicationBase.getApplication(),
                "com.tg.app.SP_PRE_AD_ENABLE_hot_open"
            )
        ) {
            return true
        }

        // 是否展示
        val showAppAd = shouldShowHotAd()
        TGLog.i(
            HOT_OPEN_SCREEN_AD_LOG_TAG,
            "isHotSplashEnable AdHelper constainsAd showAppAd = $showAppAd"
        )
        // Only logged; it does not change the result.
        val isBackgroundLaunch =
            TGApplicationBase.getInstance().getGlobalObject("app_status_ad") == 1
        TGLog.i(
            HOT_OPEN_SCREEN_AD_LOG_TAG,
            "isHotSplashEnable APP_STATUS_AD  = ${if (isBackgroundLaunch) "background" else "front"}"
        )
        if (showAppAd) {
            TGLog.i(
                HOT_OPEN_SCREEN_AD_LOG_TAG,
                "isHotSplashEnable isAdSwitch = ${AdGlobalConfig.instance.isAdSwitch(
                    "YOUR_HOT_SPLASH_PLACEMENT_ID"
                )}}"
            )
            // The interval rule only applies when the hot-splash placement switch is on; otherwise
            // the result is false.
            if (AdGlobalConfig.instance.isAdSwitch("YOUR_HOT_SPLASH_PLACEMENT_ID")) {
                // 间隔时间判断
                val shouldAdRefresh = PreferenceUtil.getLong(
                    activity,
                    HOT_SPLASH_AD_SHOW_TIME
                )
                val currentTime = System.currentTimeMillis()
                // Milliseconds since the last hot splash; the configured interval is compared
                // against this difference, so it has to be in milliseconds too.
                val times = currentTime - shouldAdRefresh
                val lastTimes = DateUtil.millis2Date(shouldAdRefresh)
                val interval = AdGlobalConfig.instance.getShowInterval("YOUR_HOT_SPLASH_PLACEMENT_ID")
                val canShowAdFinal = times >= AdGlobalConfig.instance.getShowInterval("YOUR_HOT_SPLASH_PLACEMENT_ID")
                TGLog.i(
                    HOT_OPEN_SCREEN_AD_LOG_TAG,
                    "isHotSplashEnable lastTimes: $lastTimes times: $times interval: $interval,canShowHotAd = $canShowAdFinal"
                )
                // Example: last show 30,000 ms ago with an interval of 60,000 gives false; at
                // 60,000 ms or more it gives true.
                if (times >= AdGlobalConfig.instance.getShowInterval("YOUR_HOT_SPLASH_PLACEMENT_ID")) {
                    return true
                }
            }
        }
        TGLog.i(HOT_OPEN_SCREEN_AD_LOG_TAG, "isHotSplashEnable canShowAdFinal =false")
        return false
    }

    /**
     * 热启开屏广告，显示条件 是否展示
     *
     * @return
     */
    fun shouldShowHotAd(): Boolean {
        if (PreferenceUtil.getBoolean(
                TGApplicationBase.getApplication(),
                "com.tg.app.SP_PRE_AD_ENABLE_hot_open"
            )
        ) {
            return true
        }
        //热启动 插屏 开屏模式判断
        return if (AdGlobalConfig.instance.getAdType("YOUR_HOT_SPLASH_PLACEMENT_ID") == com.tg.icam.core.feat.advert.AdType.INTERSTITIAL) {
            // When the hot placement is configured as interstitial, the hot-interstitial slot
            // decides instead of the splash slot.
            AdGlobalConfig.instance.tgAdBean?.isContainAd(APP_HOT_INTERSTITIAL_FLAG) ?: false
        } else {
            // Any other ad type, including a null one, uses the hot-open-screen slot.
            AdGlobalConfig.instance.tgAdBean?.isContainAd(APP_SPLASH_AD_FLAG) ?: false
        }
    }

    /**
     * 加载Banner广告
     */
    fun loadBannerAd(activity: Activity, container: ViewGroup?, containerParent: ViewGroup?) {
        val showAppBannerAd = shouldShowBannerAd()
        TGLog.i(
            AD_HELPER_LOG_TAG,
            "loadAdvert BannerAdHelper showBannerAd = $bannerAdShown " +
                    "showAppBannerAd = $showAppBannerAd " +
                    "container = $container containerParent = $containerParent"
        )
        // All three must hold: the local toggle, the banner slot in config (or the switch), and
        // the placement switch.
        if (bannerAdShown && showAppBannerAd && AdGlobalConfig.instance.isAdSwitch(
                "YOUR_BANNER_PLACEMENT_ID"
            )
        ) {
            bannerAdHelper.loadAdvert(activity, container, containerParent)
        } else {
            // The parent is hidden so no empty banner area is left on screen.
            containerParent?.gone()
        }
    }

    /**
     * 显示开屏广告
     *
     * @param container
     */
    fun showAdvert(container: ViewGroup) {
        splashHelper?.showAdvert(container)
    }

    fun showBannerAd(showAd: Boolean) {
        // The toggle is stored so later loadBannerAd calls respect it, and it is also forwarded to
        // the current banner.
        bannerAdShown = showAd
        bannerAdHelper?.showBannerAd(showAd)
    }

    /**
     * 是否已经显示过广告
     *
     * @param adType
     * @return
     */
    fun isShowAdOnce(adType: String = "device_list_native"): Boolean {
        // The default key is the device-list native slot; with no bean the answer is false.
        return AdGlobalConfig.instance.tgAdBean?.showOnce(adType) ?: false
    }

    /**
     * banner 广告显示条件
     */
    fun shouldShowBannerAd(): Boolean {
        if (PreferenceUtil.getBoolean(
                TGApplicationBase.getApplication(),
                "com.tg.app.SP_PRE_AD_ENABLE_banner"
            )
        ) {
            return true
        }
        // With no bean this returns false unless the banner preference switch is on.
        return AdGlobalConfig.instance.tgAdBean?.isContainAd(DEVICE_LIST_BANNER) ?: false
    }

    /**
     * 配置中是否包含设备列表插屏广告
     */
    private fun containsInterstitialAd(): Boolean {
        return AdGlobalConfig.instance.tgAdBean?.isContainAd(APP_DEVICE_LIST_INTERSTITIAL_FLAG) ?: false
    }

    companion object {

        /**
         * APP 开屏界面 广告
         */
        const val APP_SPLASH_AD_FLAG = "hot_open_screen"

        /**
         * APP 热启动插屏广告
         */
        const val APP_HOT_INTERSTITIAL_FLAG = "hot_interstitial"

        /**
         * APP 插屏广告
         */
        const val APP_DEVICE_LIST_INTERSTITIAL_FLAG = "device_list_interstitial"

        /**
         * 设备列表 底部原生广告
         */
        const val DEVICE_LIST_BOTTOM_NATIVE = "device_list_native"

        /**
         * 消息 原生广告
         */
        const val MESSAGE_NATIVE = "message_native"

        /**
         * Preference keys holding epoch-millisecond timestamps of the last hot splash and the last
         * interstitial show, which the interval checks subtract from the current time.
         */
        const val HOT_SPLASH_AD_SHOW_TIME = "global_hot_ad_show_time"
        const val INTERSTITIAL_AD_SHOW_TIME = "interstitial_ad_show_time"
        private const val HOT_OPEN_SCREEN_AD_LOG_TAG = "TGAdvertLog_HOT_OPEN_SCREEN_AD"
        private const val INTERSTITIAL_AD_LOG_TAG = "INTERSTITIAL_AD"
        private const val AD_HELPER_LOG_TAG = "TGAdvertLog_AdHelper"
        private const val SHOW_CONDITION_LOG_PREFIX = "显示条件判断"

        /**
         * 设备列表 底部Banner广告
         */
        const val DEVICE_LIST_BANNER = "device_list_banner"

        /**
         * 设置页面 原生广告
         */
        private const val DEVICE_SETTINGS_NATIVE = "device_settings_native"

        /**
         * 设备列表 大图原生广告
         */
        private const val DEVICE_LIST_BIG_NATIVE = "device_list_big_native"

        /**
         * 我的设置页面 原生广告
         */
        private const val MY_SETTINGS_NATIVE = "my_settings_native"

        /**
         * 初始化广告配置
         */
        @JvmStatic
        fun initAdData() {
            TGLog.i(AD_HELPER_LOG_TAG, "initAdData")
            // Resets the app status global to 0, which satisfies startAd's Int check but not the
            // == 1 background check in isHotSplashEnable.
            TGApplicationBase.getInstance().putGlobalObject("app_status_ad", 0)
        }

        @JvmStatic
        fun getInstance(): AdHelper {
            return SingletonHolder.getHelper()
        }
    }


    fun clearAdBean() {
        // Persisting null means initAdConfig will not restore an old config on the next launch.
        AdGlobalConfig.instance.tgAdBean = null
        saveAdConfig("clearAdBean")
    }

    private fun saveAdConfig(from: String) {
        TGLog.i(
            AD_HELPER_LOG_TAG, "saveAdObject from :" + from + " ad_local_close:false tgAdBean:" +
                    AdGlobalConfig.instance.tgAdBean.toString()
        )
        // The storage key must match the one initAdConfig reads, or a saved config will not load
        // back.
        TGAdvertConfig.saveAdObject(
            TGApplicationBase.getApplicationContext(),
            "iCam365_app_ad_config",
            AdGlobalConfig.instance.tgAdBean
        )
    }

    private fun initAdConfig() {
        // Storage is read only when nothing is in memory yet, so a bean set earlier in the process
        // is not replaced.
        if (AdGlobalConfig.instance.tgAdBean == null) {
            AdGlobalConfig.instance.tgAdBean = TGAdvertConfig.getAdObject(
                TGApplicationBase.getApplicationContext(),
                "iCam365_app_ad_config",
                TGAdBean::class.java
            ) as TGAdBean?
        }
        TGLog.i(
            AD_HELPER_LOG_TAG,
            "initAdConfig tgAdBean = " + AdGlobalConfig.instance.tgAdBean
        )
    }

    private object SingletonHolder {

        /**
         * Holder object: its property is created on the first getHelper call, so getInstance
         * returns this one instance for the whole process.
         */
        private val ADHELPER_INSTANCE = AdHelper()

        fun getHelper(): AdHelper {
            return ADHELPER_INSTANCE
        }
    }
}

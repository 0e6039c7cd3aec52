/*
 * Loads one advert slot into a caller-supplied container and keeps that container's visibility in
 * step with the advert's lifecycle. loadAdvert stores the activity and views, and loadAdvertImpl
 * then sizes the slot from the screen width and asks the lazily created TGAdvert to load.
 * Callbacks from the advert show or hide the views, record a timestamp in preferences and forward
 * events to the optional listener. When the advert reports it was closed, a main-thread timer
 * waits for the configured show interval and then calls loadAdvertImpl again.
 */
package com.tg.message.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGAdvert
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.brirolin.base.toolkit.AppUtil
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.visible
import com.tg.appcommon.android.HandlerTimer
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.AdType
import com.tg.icam.core.feat.advert.TGAdvertManager

/**
 * app 广告帮助类
 *
 * @param bannerId bannerId
 */
@SuppressLint("CustomSplashScreen")
class BannerAdHelper(var bannerId: String = "b65f10c7c6a7aa") {
    companion object{
        const val TAG = "TGAdvertLog_BannerAdHelper"
        //广告被关闭
        const val FROM_AD_CLOSE = "event_from_ad_close"
        //广播关闭时间
        const val BANNER_AD_SHOW_TIME = "global_banner_ad_show_time"
    }
    /**
     * Set by loadAdvert or attachActivity and cleared by detachActivity; loadAdvertImpl closes the
     * slot instead of loading while it is null, finishing or destroyed.
     */
    private var activity: Activity? = null
    private var container: ViewGroup? = null
    private var containerParent: ViewGroup? = null
    private var listener: TGBannerAdListener? = null
    /**
     * Built once, on the first getBannerAdvert call, from the activity and container stored at
     * that moment; if the activity is still null then, null is kept for the helper's lifetime, so
     * loadAdvert or attachActivity must run before anything that calls getBannerAdvert,
     * closeAdvert included. The configured AdType picks a banner or native advert; any other type
     * gives null, and every later advert call is then skipped by the safe calls.
     */
    private val bannerAdvert : Lazy<TGAdvert?> = lazy {
        val activity = this.activity ?: return@lazy null
        val adType = AdGlobalConfig.getInstance().getAdType(bannerId)
        when(adType){
            AdType.BANNER -> TGAdvertManager.createBannerAdvert(activity, container,
                bannerId, object : TGAdvertEventCallback{
                    override fun isLoadAdTimeOut(): Boolean {
                        return false
                    }
                    override fun onAdShown(adInfo: AdInfo?) {
                        //广播展示的时间
                        PreferenceUtil.setLong(this@BannerAdHelper.activity, BANNER_AD_SHOW_TIME + bannerId, 0L)
                        listener?.onAdShown()
                    }

                    override fun onAdLoaded(preLoad: Boolean?) {
                        TGLog.i(TAG, "onAdLoaded showBannerAd:$showBannerAd preLoad:$preLoad container:$container containerParent:$containerParent")
                        // showBannerAd overrides a successful load: when it is false, the views
                        // stay gone although the advert is ready, and they reappear only on a
                        // later load after showBannerAd(true).
                        if (showBannerAd) {
                            container?.visible()
                            containerParent?.visible()
                        } else {
                            container?.gone()
                            containerParent?.gone()
                        }
                        loaded = true
                    }

                    override fun onAdLoadFail(code: String, msg: String) {
                        TGLog.i(TAG, "launch BannerAdHelper 广告加载失败:code = $code,msg = $msg")
                        listener?.onAdLoadFail()
                        // Without the FROM_AD_CLOSE marker, the teardown schedules no retry.
                        closeAdvert()
                    }

                    override fun onAdClosed(hashCode: String?) {
                        val currentTimeMillis = System.currentTimeMillis()
                        TGLog.i(TAG, "BannerAdHelper 广告关闭 $currentTimeMillis")
                        PreferenceUtil.setLong(this@BannerAdHelper.activity, BANNER_AD_SHOW_TIME + bannerId, currentTimeMillis)
                        listener?.onAdClosed()
                        // Passing FROM_AD_CLOSE is what schedules the next load after the
                        // configured interval.
                        closeAdvert(FROM_AD_CLOSE)
                    }

                    override fun onAdClicked() {
                        TGLog.i(TAG, "BannerAdHelper 进入广告")
                    }

                    override fun adAdShowing() {}
                })
            // Same handling as the banner callbacks, except that the native advert is created
            // without the container, which reaches it only through loadAdvert.
            AdType.NATIVE -> TGAdvertManager.createNativeAdvert(activity, bannerId, object : TGAdvertEventCallback{
                override fun isLoadAdTimeOut(): Boolean {
                    return false
                }
                override fun onAdShown(adInfo: AdInfo?) {
                    //广播展示的时间
                   PreferenceUtil.setLong(this@BannerAdHelper.activity, BANNER_AD_SHOW_TIME + bannerId, 0L)
                    listener?.onAdShown()
                }

                override fun onAdLoaded(preLoad: Boolean?) {
                    TGLog.i(TAG, "onAdLoaded showBannerAd:$showBannerAd preLoad:$preLoad container:$container containerParent:$containerParent")
                    if (showBannerAd) {
                        container?.visible()
                        containerParent?.visible()
                    } else {
                        container?.gone()
                        containerParent?.gone()
                    }
                    loaded = true
                }

                override fun onAdLoadFail(code: String, msg: String) {
                    TGLog.i(TAG, "launch BannerAdHelper 广告加载失败:code = $code,msg = $msg")
                    listener?.onAdLoadFail()
                    closeAdvert()
                }

                override fun onAdClosed(hashCode: String?) {
                    val currentTimeMillis = System.currentTimeMillis()
                    TGLog.i(TAG, "BannerAdHelper 广告关闭 $currentTimeMillis")
                    PreferenceUtil.setLong(this@BannerAdHelper.activity, BANNER_AD_SHOW_TIME + bannerId, currentTimeMillis)
                    listener?.onAdClosed()
                    closeAdvert(FROM_AD_CLOSE)
                }

                override fun onAdClicked() {
                    TGLog.i(TAG, "BannerAdHelper 进入广告")
                }

                override fun adAdShowing() {}
            })
            else -> null
        }
    }
    private var showBannerAd = true
    private var loaded = false
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * 0 means unset, and loadAdvertImpl then uses 30 dp.
     */
    private var offset = 0f
    /**
     * Runs on the main looper, so each reload happens on the UI thread; stop is called before
     * every start, so at most one reload is pending.
     */
    private val timer: HandlerTimer = object : HandlerTimer(handler) {
        override fun onTimer() {
            TGLog.i(TAG, "launch SplashHelper onTimer")
            loadAdvertImpl()
        }
    }

    fun closeAdvert(){
        closeAdvert("")
    }

    fun loadAdvert(activity: Activity, container: ViewGroup?, containerParent: ViewGroup?) {
        TGLog.i(TAG, "loadAdvert BannerAdHelper start activity = $activity, container = $container, containerParent = $containerParent, bannerId = $bannerId")
        this.activity = activity
        this.container = container
        this.containerParent = containerParent
        timer.stop()
        val lastTimes = lastTimes
        // A positive delay defers the first load through the timer by that many milliseconds, and
        // zero loads at once; calling timer.stop first means repeated loadAdvert calls do not
        // stack.
        if (lastTimes > 0) {
            timer.start(lastTimes, false)
        } else {
            loadAdvertImpl()
        }
    }

    private val lastTimes: Long
        get() {
            val lastTimes = 0L
            TGLog.i(TAG, "lastTimes = $lastTimes")
            return lastTimes
        }

    private fun loadAdvertImpl() {
        val AdLoadTimeout = AdGlobalConfig.getInstance().getAdLoadTimeoutMs(bannerId)
        val bannerAdvert = getBannerAdvert()
        TGLog.i(TAG, "loadAdvertImpl AdLoadTimeout = $AdLoadTimeout, bannerAdvert = $bannerAdvert, container = $container")
        // This check comes after getBannerAdvert, so the lazy advert has already been created from
        // the stored activity; with no container or a dead activity, the slot is cleared instead.
        if (container == null || activity == null || AppUtil.isActivityFinishingOrDestroyed(activity!!)) {
            closeAdvert()
            return
        }
        loaded = false
        var offset = offset
        if (offset == 0f) {
            offset = 30f
        }
        // The slot width is the screen width minus the offset in pixels, and the height keeps a
        // 32:5 ratio; for example, a 1080 px screen with a 20 dp offset at density 3 gives 1080 -
        // 60 = 1020 px wide and 1020 * 5 / 32, about 159 px high.
        val width = ScreenUtils.getScreenWidth() - DimenUtil.dp2px(activity, offset)
        val height = width * 5 / 32
        val advert = getBannerAdvert()
        advert?.loadAdvert(width,
            height,
            activity,
            container,
            AdGlobalConfig.getInstance().getAdLoadTimeoutMs(bannerId)
        )
        TGLog.i(TAG, "loadAdvert BannerAdHelper end")
    }

    /**
     * Hides both views and empties the container before closing the advert, whatever the reason.
     * The from value is compared ignoring case; only FROM_AD_CLOSE restarts the timer, and a show
     * interval of zero or less leaves no reload scheduled.
     */
    fun closeAdvert(from: String) {
        TGApplicationBase.getInstance().removeGlobalObject("hot_splash_ad")
        TGLog.i(TAG, "closeAdvert BannerAdHelper")
        container?.gone()
        containerParent?.gone()
        container?.removeAllViews()
        getBannerAdvert()?.closeAdvert()
        if (StringUtils.equalsIgnoreCase(from, FROM_AD_CLOSE)) {
            //广告关闭，倒计时间隔广播
            timer.stop()
            //广告关闭，倒计时间隔广播
            val showInterval = AdGlobalConfig.getInstance().getShowInterval(bannerId)
            if(showInterval>0){
                timer.start(showInterval.toLong(), false)
            }
        }
    }

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    fun detachActivity() {
        activity = null
    }

    /**
     * 是否展示广告
     *
     * @param showBannerAd
     */
    fun showBannerAd(showBannerAd: Boolean) {
        // Hiding takes effect at once; showing does not make the views visible by itself and is
        // applied at the next onAdLoaded.
        this.showBannerAd = showBannerAd
        TGLog.i(TAG, "showBannerAd showBannerAd:$showBannerAd")
        if (!this.showBannerAd) {
            container?.gone()
            containerParent?.gone()
        }
    }

    fun getBannerAdvert(): TGAdvert? {
        return bannerAdvert.value
    }

    fun setBannerAdListener(listener: TGBannerAdListener? = null) {
        this.listener = listener
    }
    fun setOffset(offset: Float) {
        this.offset = offset
    }
    interface TGBannerAdListener{
        fun onAdShown()
        fun onAdLoadFail()
        fun onAdClosed()
    }
}

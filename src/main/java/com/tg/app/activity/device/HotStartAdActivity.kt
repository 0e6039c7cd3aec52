/*
 * Hosts a full-screen splash or interstitial ad in a transparent activity launched over the app's
 * current activity, with every window transition switched off. showHotStartAd and start launch it.
 * onCreate binds the layout views by resource name, registers a splash ad listener with AdHelper,
 * and then asks AdHelper to start the ad into those views. The listener callbacks set isAdLoaded,
 * isAdShow, isAdShowing and isAdSuccess, and onLoadTimeout reads these flags to decide whether to
 * close, show a ready ad, or wait longer. The listener is unregistered both when the ad closes and
 * in onDestroy.
 */
package com.tg.app.activity.device

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.appbase.custom.R
import com.base.BaseActivity
import com.ixdevex.icam.core.base.app.AppActivity
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView
import com.ixdevex.icam.feat.launch.TGAdCustomBtnHelper
import com.brirolin.base.toolkit.StatusBarUtil
import com.brirolin.base.toolkit.TGThreadPool
import com.tg.app.helper.AdHelper
import com.tg.app.helper.OnSplashAdListener
import com.tg.app.manager.OverlayManager
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.appcommon.android.AppUtil
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.AdType

/**
 * 热启开屏广告Activity
 * 用于展示热启开屏广告
 */
class HotStartAdActivity : AppCompatActivity() {

    /**
     * Set only by onSplashLoad. If it is still false when the timeout fires, the screen closes
     * unless AdHelper reports an ad ready or one is already shown.
     */
    private var isAdLoaded = false

    // 广告容器Layout
    private var adContainer: FrameLayout? = null

    // 广告是否展示
    private var isAdShow  = false
    /**
     * Copied from the isTg flag of onSplashAdClose. It picks the overlay hide delay, both on close
     * and in onDestroy: 0 when true and AD_LOAD_TIMEOUT otherwise.
     */
    private var isAdSuccess: Boolean = false

    /**
     * The root, container, logo and no-ad text views are looked up by name in bindViews and stay
     * null if an id is not found. They are passed to AdHelper.startAd as they are.
     */
    private var splashLayout: RelativeLayout? = null

    private var splashLogoLayout: FrameLayout? = null

    private var noAdTextView: NoAdTextView? = null

    /**
     * Created in setupAdListeners after the ad listener is registered. It shows the feedback
     * button over interstitial ads and is closed on feedback click or when the final wait runs
     * out.
     */
    private var adButtonHelper: TGAdCustomBtnHelper? = null


    // 广告未成功时隐藏遮罩的延迟
    private val AD_LOAD_TIMEOUT = 2000L

    /**
     * Reset in showSplashAd and set either by onAdShowing or by onLoadTimeout's own showAdvert
     * call, so a later timeout does not ask AdHelper to show the ad again.
     */
    private var isAdShowing = false

    private var isFirstShow = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        StatusBarUtil.setStatusBarTransparent(this)

        // 彻底移除窗口转场动画，避免出现上滑/淡入等系统过渡
        try {
            // Clears the window animations, all four transitions and the content root's layout
            // transition, so the ad appears without a slide or fade. Any Throwable is swallowed so
            // that a failure here does not stop the ad.
            window.setWindowAnimations(0)
            window.setEnterTransition(null)
            window.setExitTransition(null)
            window.setReenterTransition(null)
            window.setReturnTransition(null)
            val root = window.decorView.findViewById<ViewGroup>(android.R.id.content)
            root?.layoutTransition = null
        } catch (_: Throwable) { }

        // The layout is resolved by name at runtime, so activity_hot_start_ad must exist in the
        // running app's resources. If it is missing, getIdentifier returns 0 and setContentView
        // fails.
        setContentView(
            resources.getIdentifier("activity_hot_start_ad", "layout", packageName)
        )

        // The transparent background plus FLAG_LAYOUT_IN_SCREEN lets the ad layout cover the whole
        // screen, including the area behind the transparent status bar.
        window.setBackgroundDrawableResource(R.color.transparent)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        )

        // Order matters here. The views must be bound before showSplashAd hands them to AdHelper,
        // and the listener must be registered before the ad starts so that no callback arrives
        // unheard.
        bindViews()
        setupAdListeners()
        // 进入/退出动画均关闭
        overridePendingTransition(0, 0)

        // 显示广告
        showSplashAd()
    }

    /**
     * 初始化视图
     */
    private fun bindViews() {
        // 广告容器
        val splashLayoutId = resources.getIdentifier("ll_splash", "id", packageName)
        val adContainerId = resources.getIdentifier("splash_ad_container", "id", packageName)
        val splashLogoId = resources.getIdentifier("splash_ad_logo", "id", packageName)
        val noAdTextViewId = resources.getIdentifier("noAdText", "id", packageName)
        splashLayout = findViewById(splashLayoutId)
        adContainer = findViewById(adContainerId)
        splashLogoLayout = findViewById(splashLogoId)
        noAdTextView = findViewById(noAdTextViewId)
    }

    /**
     * 设置广告相关监听器
     */
    private fun setupAdListeners() {
        // 广告回调监听
        AdHelper.getInstance().registerSplashAdListener(object : OnSplashAdListener {

            // The decision logic for a timeout lives in onLoadTimeout, which reads the flags set
            // by the other callbacks.
            override fun onTimeout() {
                onLoadTimeout()
            }

            override fun onAdShowing() {
                isAdShowing = true
                TGLog.i(LOG_TAG, "onAdShowing")
                // For an interstitial placement whose config enables the hot_interstitial feedback
                // button, the button appears only after the configured delay. The delay falls back
                // to 5000 ms when the config yields no value.
                if (AdGlobalConfig.getInstance().getAdType("YOUR_PLACEMENT_ID") == AdType.INTERSTITIAL) {
                    val tgAdBean = AdGlobalConfig.getInstance().tgAdBean;
                    if (tgAdBean != null) {
                        if (tgAdBean.feedbackBtnShow("hot_interstitial")) {
                            val delayTime = AdGlobalConfig.getInstance().tgAdBean?.showFeedbackBtnDelayTime(
                                "hot_interstitial"
                            )?.toLong() ?: 5_000L
                            TGLog.i(LOG_TAG, "onAdShowing showBtn delayTime = $delayTime")
                            TGThreadPool.executeOnUiThreadDelayed({
                                adButtonHelper?.adShowForDeviceList(null)
                            }, delayTime)
                        }
                    }
                }
            }

            override fun onSplashLoad() {
                isAdLoaded = true
            }

            // Ends the flow. The overlay is hidden at once for a TG ad and after AD_LOAD_TIMEOUT
            // otherwise. Then the listener is unregistered, this screen finishes without
            // animation, and a foreign activity underneath is closed.
            override fun onSplashAdClose(isTg: Boolean) {
                isAdSuccess = isTg

                OverlayManager.getInstance(this@HotStartAdActivity).hideOverlay(if (isAdSuccess) 0 else AD_LOAD_TIMEOUT)

                // This value is read before finish(), so it may be this activity itself.
                // isTGActivity then returns true, and nothing further is finished.
                val currentActivity = TGApplicationBase.getInstance().getCurrentActivity()
                TGLog.i(LOG_TAG, "热启开屏广告关闭 isSuccess = $isTg currentActivity = $currentActivity")
                AdHelper.getInstance().unRegisterSplashAdListener()
                this@HotStartAdActivity.finish()
                // 关闭动画
                this@HotStartAdActivity.overridePendingTransition(0, 0)

                // An activity that is none of HotStartAdActivity, BaseActivity or AppActivity is
                // finished as well, so it does not stay on top once the ad closes.
                if (!isTGActivity(currentActivity)) {
                    if (!AppUtil.isActivityFinishingOrDestroyed(currentActivity)) {
                        // 当前页面不是本应用的页面时将其关闭
                        currentActivity?.finish()
                    }
                }
            }

            // Setting isAdShow stops both onLoadTimeout and finishIfAdNotShown from closing the
            // screen. For interstitials with feedback enabled, the button is shown at once with
            // adInfo, and the overlay is hidden with no delay.
            override fun onSplashAdShow(adInfo: AdInfo?) {
                TGLog.i(LOG_TAG, "热启开屏广告显示 adInfo = $adInfo")
                isAdShow = true
                if (AdGlobalConfig.getInstance().getAdType("YOUR_PLACEMENT_ID") == AdType.INTERSTITIAL) {
                    TGLog.i(LOG_TAG, "海外热启插屏广告显示 adInfo = $adInfo")
                    val tgAdBean = AdGlobalConfig.getInstance().tgAdBean;
                    if (tgAdBean != null) {
                        if (tgAdBean.feedbackBtnShow("hot_interstitial")) {
                            adButtonHelper?.adShowForDeviceList(adInfo)
                        }
                    }
                } else {
                    TGLog.i(LOG_TAG, "热启开屏广告显示 adInfo = $adInfo")
                }
                // Overlay errors are swallowed so they cannot interrupt an ad that is already on
                // screen.
                try {
                    OverlayManager.getInstance(this@HotStartAdActivity).hideOverlay(0)
                } catch (e: java.lang.Exception) {

                }
            }
        })

        // 广告反馈按钮监听
        adButtonHelper = TGAdCustomBtnHelper(this)
        // A feedback click removes the button and asks AdHelper to close the running ad.
        adButtonHelper?.setAdFeedbackViewListener(object :
            TGAdCustomBtnHelper.AdFeedbackViewListener {
            override fun onAdFeedbackClick() {
                adButtonHelper?.adClose();
                AdHelper.getInstance().closeSplashAdvert()
            }

            override fun onAdSelfAdd(adInfo: AdInfo?) {
            }
        })
    }

    /**
     * 显示开屏广告
     */
    private fun showSplashAd() {
        TGLog.i("TGAdvertLog_HOT_OPEN_SCREEN_AD", "HotStartAdActivity showSplashAd")
        // Reset so that a timeout arriving before any show callback can still trigger showAdvert.
        // The logo is made visible while the ad loads.
        isAdShowing = false
        splashLogoLayout?.visibility = View.VISIBLE
        try {
            AdHelper.getInstance().startAd(
                this,
                null,
                splashLayout,
                adContainer,
                splashLogoLayout,
                noAdTextView
            )
        } catch (e: Exception) {
            // If starting the ad throws, there is nothing to show. The screen closes at once
            // without animation instead of staying blank and transparent.
            TGLog.e("TGAdvertLog_HOT_OPEN_SCREEN_AD", "HotStartAdActivity showSplashAd error: ${e.message}")
            finish()
            // 关闭动画
            overridePendingTransition(0, 0)
        }
    }

    /**
     * 广告加载超时处理
     */
    private fun onLoadTimeout() {
        TGLog.i(
            "TGAdvertLog_HOT_OPEN_SCREEN_AD",
            "loadAdTimeout isAdLoaded:" + isAdLoaded + " adShown =" + isAdShow + " adShowing = " + isAdShowing
        )
        // The check runs in three stages. First, if nothing is loaded, ready or shown, the screen
        // closes now. Second, if the ad is not yet showing but is ready, it is shown into
        // adContainer. Third, if the ad is still not shown, a final check is scheduled. For
        // example, isAdLoaded=false, isAdReady=true and isAdShow=false skips the first return,
        // then calls showAdvert and sets isAdShowing.
        if (!isAdLoaded) {
            TGLog.i(
                "TGAdvertLog_HOT_OPEN_SCREEN_AD",
                "广告加载超时， isAdLoaded = $isAdLoaded,isAdready = ${AdHelper.getInstance()
                    .isAdReady}，adShown = $isAdShow"
            )
            if (!AdHelper.getInstance().isAdReady && !isAdShow) {
                TGLog.i("TGAdvertLog_HOT_OPEN_SCREEN_AD", "热启开屏广告超时，自动关闭")
                finish()
                return
            }
        }

        if (!isAdShowing) {
            TGLog.i(
                "TGAdvertLog_HOT_OPEN_SCREEN_AD",
                "广告加载超时， isAdLoaded = $isAdLoaded,isAdready = ${AdHelper.getInstance()
                    .isAdReady}，adShown = $isAdShow"
            )
            if (AdHelper.getInstance().isAdReady && !isAdShow) {
                // This needs adContainer to have been bound in bindViews, because the !! assertion
                // throws when it is null.
                AdHelper.getInstance().showAdvert(adContainer!!)
                isAdShowing = true;
                return
            }
        }

        if (!isAdShow) {
            TGLog.i(
                "TGAdvertLog_HOT_OPEN_SCREEN_AD",
                " 广告加载超时，isAdShow = $isAdShow  等待7s后跳转"
            )
            // The delayed check runs on the UI thread 10000 ms later and keeps a reference to this
            // activity until then. If the ad was shown in the meantime, it does nothing.
            TGThreadPool.executeOnUiThreadDelayed({
                finishIfAdNotShown(this@HotStartAdActivity)
            }, 10000)
        }
    }

    /**
     * The last exit path. If still no ad has been shown, it closes the feedback button and
     * finishes the screen.
     */
    private fun finishIfAdNotShown(activity: HotStartAdActivity) {
        if (activity.isAdShow) {
            return
        }
        TGLog.i("TGAdvertLog_HOT_OPEN_SCREEN_AD", "广告加载超时，7S后仍未显示广告，执行跳转")
        activity.adButtonHelper?.adClose()
        activity.finish()
    }

    /**
     * Used from finish() on both this activity and the previous one. Exceptions are swallowed
     * because the other activity may be in any state.
     */
    private fun disableActivityTransition(activity: Activity) {
        try {
            activity.window?.setWindowAnimations(0)
            activity.overridePendingTransition(0, 0)
        } catch (_: Throwable) {}
    }

    /**
     * Each finish() call made by this class goes through here, so every close also turns off
     * transitions on this activity. It does the same for the last tracked activity when that is a
     * different activity that is not finishing.
     */
    override fun finish() {
        TGLog.i(LOG_TAG, "HotStartAdActivity finish() called, adShown=$isAdShow, isAdLoaded=$isAdLoaded, isAdSuccess=$isAdSuccess, caller=")
        TGLog.trace("finish")
        try {
            // 彻底关闭当前与上一页（若仍可见）的过渡动画，避免上滑/淡入残影
            disableActivityTransition(this)
            val last = TGApplicationBase.getAppLifecycleCallbacks().lastActivity
            if (last != null && last != this && !last.isFinishing) {
                disableActivityTransition(last)
            }
        } catch (_: Throwable) {
        }
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * These lifecycle overrides keep clearing the pending transition at each stage, so no system
     * animation slips in between pause, stop and resume.
     */
    override fun onPause() {
        super.onPause()
        // 清除转场动画
        overridePendingTransition(0, 0)
    }

    override fun onStop() {
        super.onStop()
        // 停止阶段也清除转场动画
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
        TGLog.i("TGAdvertLog_HOT_OPEN_SCREEN_AD", "onResume:禁止返回键关闭广告 isLoaded = $isAdLoaded adShow = $isAdShow isFirstShow =  $isFirstShow")
        // 恢复时也清除转场动画
        overridePendingTransition(0, 0)
        isFirstShow = false
    }

    /**
     * Repeats the cleanup of onSplashAdClose for exits that skip that callback, such as the
     * timeout paths. The listener is unregistered, and the overlay is hidden with the delay that
     * matches isAdSuccess.
     */
    override fun onDestroy() {
        super.onDestroy()
        AdHelper.getInstance().unRegisterSplashAdListener();

        try {
            OverlayManager
                .getInstance(this)
                .hideOverlay(if (isAdSuccess) 0 else AD_LOAD_TIMEOUT)
        } catch (e: Exception) {

        }
    }

    /**
     * super is not called, so Back is ignored. The screen closes only through the listener,
     * feedback or timeout paths.
     */
    override fun onBackPressed() {
        TGLog.i("TGAdvertLog_HOT_OPEN_SCREEN_AD", "onBackPressed:禁止返回键关闭广告")
    }

    companion object {
        const val HOT_OPEN_SCREEN_AD = "TGAdvertLog_HOT_OPEN_SCREEN_AD"
        const val LOG_TAG = HOT_OPEN_SCREEN_AD
        /* 显示热启开屏广告 */
        @JvmStatic
        fun showHotStartAd() {
            TGLog.i("TGAdvertLog_HOT_OPEN_SCREEN_AD", "HotStartAdActivity showHotStartAd")
            val currentActivity = TGApplicationBase.getInstance().getCurrentActivity()
            TGLog.i("TGAdvertLog_HOT_OPEN_SCREEN_AD", "HotStartAdActivity isActivityFinishingOrDestroyed = ${AppUtil.isActivityFinishingOrDestroyed(currentActivity)},currentActivity = $currentActivity")
            // The ad screen launches only when the current activity is alive and is not already
            // this ad screen, so two ad screens are never stacked.
            if (!AppUtil.isActivityFinishingOrDestroyed(currentActivity) && currentActivity !is HotStartAdActivity) {
                try {
                    TGLog.i(
                        "TGAdvertLog_HOT_OPEN_SCREEN_AD",
                        "HotStartAdActivity real showHotStartAd currentActivity =$currentActivity"
                    )
                    start(currentActivity!!);
                } catch (e : Exception) {
                    // A launch failure is only logged, and no ad is shown this time.
                    TGLog.i("TGAdvertLog_HOT_OPEN_SCREEN_AD", "HotStartAdActivity showHotStartAd error")
                }
            } else {
                TGLog.i("TGAdvertLog_HOT_OPEN_SCREEN_AD", "HotStartAdActivity not showHotStartAd currentActivity =$currentActivity")
            }

        }

        /**
         * Treats this activity and any BaseActivity or AppActivity as the app's own.
         * onSplashAdClose finishes any other current activity.
         */
        @JvmStatic
        fun isTGActivity(currentActivity: Activity?) : Boolean{
            return currentActivity is HotStartAdActivity
                    || currentActivity is BaseActivity || currentActivity is AppActivity<*>
        }

        @JvmStatic
        fun start(activity: Activity) {
            // Second guard against launching from the ad screen itself, for callers that use start
            // directly.
            if (activity is HotStartAdActivity) {
                return
            }
            val intent = Intent(activity, HotStartAdActivity::class.java)
            // NEW_TASK allows starting from any activity, and NO_ANIMATION together with the zero
            // pending transition keeps the caller from animating out.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // 禁止系统窗口动画
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }
}

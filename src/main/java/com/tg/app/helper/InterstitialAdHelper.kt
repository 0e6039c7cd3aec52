/*
 * Drives one interstitial advert for an activity. loadAdvert resets state, then either shows an
 * advert that is already ready or starts a load together with a fallback timer. The advert is
 * created lazily from the activity and container set at first access, and its callback writes back
 * into this helper's adLoadState, adShown and listener. Two deadlines guard the flow: the
 * HandlerTimer ends a load that has not reported in time, and delayCloseRunnable closes an advert
 * when no shown callback follows showAdvert within 10 seconds. Every ending goes through
 * closeAdvert, which cancels both deadlines, hides the container and notifies the listener.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGAdvert
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGInterstitialAdvert
import com.brirolin.base.toolkit.AppUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.base.toolkit.gone
import com.tg.app.activity.CloudServiceActivity
import com.tg.app.bean.InterstitialAdShowEvent
import com.tg.appcommon.android.HandlerTimer
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdvertManager
import org.greenrobot.eventbus.EventBus

@SuppressLint("CustomSplashScreen")
class InterstitialAdHelper {

    private var activity: Activity? = null

    private var adContainer: ViewGroup? = null

    private var adShowListener: AdShowListener? = null

    /**
     * 广告加载状态：0 未加载 1 preload 2 非 preload 加载
     */
    private var adLoadState = 0

    /**
     * Set when the timer fires and cleared by loadAdvert. The advert reads it through
     * isLoadAdTimeOut.
     */
    private var loadTimedOut = false

    /**
     * Set only by onAdShown and cleared by closeAdvert. onLoadTimeout checks it to decide whether
     * to close.
     */
    private var adShown = false

    /**
     * Main-thread handler shared by the timer, the 10-second close runnable and the delayed-load
     * message. An EVENT_HOT_SPLASH_AD_DELAY message reloads into the current activity with no
     * container, but only while that activity is still alive. Returning false leaves normal
     * dispatch to continue.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == EVENT_HOT_SPLASH_AD_DELAY) {
            TGLog.i(LOG_TAG, "preLoadAdvert :$activity")
            activity?.let {
               if (!AppUtil.isActivityFinishingOrDestroyed(it)) {
                   loadAdvert(it, null, null, null)
               }
            }
        }
        false
    }

    /**
     * Held as a single instance so that removeCallbacks can cancel the exact runnable that
     * delayCloseAdvert posted.
     */
    private val delayCloseRunnable = Runnable { onLoadTimeout(this) }

    /**
     * Public flag: loadAdvert sets it to false and every closeAdvert sets it to true.
     */
    var isAdClose: Boolean = false

    /**
     * Fires hotSplashTimeOut + 200 ms after a load starts. With state 0 (nothing loaded), it shows
     * a late-ready advert if a container exists and otherwise closes. With state 1 (preloaded), it
     * closes. With state 2, it does nothing and leaves the shown advert to its own callbacks.
     * Closing here passes TIMER_EVENT, so the advert object itself is not closed.
     */
    private val timer: HandlerTimer = object : HandlerTimer(handler) {
        override fun onTimer() {
            loadTimedOut = true
            TGLog.i(LOG_TAG, "launch InterstitialAdHelper onTimer isAdLoaded = $adLoadState, splashAdvert = $interstitialAdvert, container = $adContainer")
            if (adLoadState == 0) {
                if (interstitialAdvert?.isAdReady() == true) {
                    TGLog.i(LOG_TAG, "isAdReady")
                    if (adContainer != null) {
                        // Arms the 10-second shown check. The return skips the close below.
                        interstitialAdvert?.showAdvert(activity!!, adContainer)
                        delayCloseAdvert()
                        return
                    }
                    closeAdvert(TIMER_EVENT)
                } else {
                    closeAdvert(TIMER_EVENT)
                }
            } else if (adLoadState == 1) {
                closeAdvert(TIMER_EVENT)
            }
        }
    }

    /**
     * Kept as a Lazy so closeAdvert can test isInitialized without creating the advert. After the
     * first access, createInterstitialAdvert is not called again, even if later loads bring
     * another activity or container.
     */
    private val interstitialAdvertLazy = lazy {
        createInterstitialAdvert(this)
    }

    private val interstitialAdvert by interstitialAdvertLazy

    companion object {
        const val LOG_TAG = "TGAdvertLog"
        const val EVENT_HOT_SPLASH_AD_DELAY = 1
        const val TIMER_EVENT = "timer_event"

        /**
         * Returns null when no activity is attached yet. The lazy delegate then keeps that null
         * for the helper's lifetime.
         */
        private fun createInterstitialAdvert(adHelper: InterstitialAdHelper): TGInterstitialAdvert? {
            return adHelper.activity?.let { info ->
                TGAdvertManager.createInterstitialAdvert(
                    info, adHelper.adContainer, "b67a5d58579532",
                    object : TGAdvertEventCallback {
                        override fun adAdShowing() {
                            adHelper.adShowListener?.onAdShowing()
                        }

                        override fun isLoadAdTimeOut(): Boolean {
                            return adHelper.loadTimedOut
                        }

                        override fun onAdClicked() {
                            TGLog.i(LOG_TAG, "launch InterstitialAdHelper 进入广告")
                        }

                        override fun onAdClosed(hashCode: String?) {
                            TGLog.i(LOG_TAG, "launch InterstitialAdHelper 广告关闭")
                            adHelper.closeAdvert()
                        }

                        override fun onAdLoadFail(code: String, msg: String) {
                            // Posts an event with null info so subscribers also learn of the
                            // failure, then closes.
                            EventBus.getDefault().post(InterstitialAdShowEvent(null))
                            TGLog.i(LOG_TAG, "launch InterstitialAdHelper 广告加载失败:code = $code,msg = $msg")
                            adHelper.closeAdvert()
                        }

                        override fun onAdLoaded(isPreLoadAd: Boolean?) {
                            TGLog.i(LOG_TAG, "InterstitialAdHelper onAdLoaded $isPreLoadAd")
                            // Example: onAdLoaded(true) gives 1, so the timer later closes.
                            // onAdLoaded(false) or onAdLoaded(null) gives 2, so the timer leaves
                            // it alone.
                            adHelper.adLoadState = if (isPreLoadAd == true) 1 else 2
                            // Inside CloudServiceActivity, a loaded advert is closed at once
                            // rather than left to show.
                            if (adHelper.activity is CloudServiceActivity) {
                                adHelper.closeAdvert()
                            }
                        }

                        override fun onAdShown(info: AdInfo?) {
                            // Stores the show time under interstitial_ad_show_time. adShown then
                            // stops the pending 10-second close.
                            PreferenceUtil.setLong(
                                TGApplicationBase.getApplicationContext(),
                                "interstitial_ad_show_time", System.currentTimeMillis()
                            )
                            adHelper.adShown = true
                            TGLog.i(LOG_TAG, "InterstitialAdHelper onAdShown ${adHelper.adShowListener}")
                            EventBus.getDefault().post(InterstitialAdShowEvent(info))
                            adHelper.adShowListener?.adShow(info)
                        }
                    })
            }
        }

        /**
         * Runs 10000 ms after delayCloseAdvert. It closes only if onAdShown has not arrived since
         * closeAdvert last reset adShown.
         */
        private fun onLoadTimeout(adHelper: InterstitialAdHelper) {
            if (!adHelper.adShown) {
                TGLog.i(LOG_TAG, "调用showAdvert广告加载超时，" + 10000 + "ms后仍未收到adShow回调，执行跳转")
                adHelper.closeAdvert()
            }
        }
    }

    fun loadAdvert(
        activity: Activity,
        containerParent: ViewGroup?,
        container: ViewGroup?,
        adLogo: ViewGroup?
    ) {
        // Tears down any previous advert, timer and pending close first. This also calls
        // adShowListener.adClose before the new load begins.
        closeAdvert()
        this.activity = activity
        adContainer = container
        adContainer?.removeAllViews()
        handler.removeMessages(EVENT_HOT_SPLASH_AD_DELAY)
        timer.stop()
        loadTimedOut = false
        adLoadState = 0
        isAdClose = false
        // Without a container, the timeout has a floor of 7000 ms. For example, a configured 5000
        // becomes 7000, while 9000 stays 9000. With a container, the configured value is used as
        // it is.
        var timeOut = AdGlobalConfig.getInstance().getAdLoadTimeoutMs("b67a5d58579532")
        if (adContainer == null) {
            if (timeOut < 7000) {
                timeOut = 7000
            }
        }

        val hotSplashTimeOut = timeOut.toLong()
        // Reading interstitialAdvert in this log is its first access, so the advert is created
        // here with the activity and container just set.
        TGLog.i(LOG_TAG, "AdGlobalConfig.getInstance().hotStartAdLoadTimeout = $hotSplashTimeOut, interstitialAdvert = $interstitialAdvert, containerParent = $containerParent, container = $adContainer" + " adLogo = $adLogo")
        if (interstitialAdvert?.isAdReady() == true) {
            TGLog.i(LOG_TAG, "interstitialAdvert isAdReady")
            interstitialAdvert?.showAdvert(activity, adContainer)
            delayCloseAdvert()
        } else {
            // The helper's timer fires 200 ms after the timeout handed to the advert on the next
            // line.
            timer.start(hotSplashTimeOut + 200, false)
            interstitialAdvert?.loadAdvert(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), this.activity, container, timeOut)
        }
        TGLog.i(LOG_TAG, "loadinterstitialAdvert end")
    }

    fun closeAdvert() {
        closeAdvert("")
    }

    fun closeAdvert(from: String) {
        handler.removeCallbacks(delayCloseRunnable)
        adShown = false
        TGApplicationBase.getInstance().removeGlobalObject("hot_splash_ad")
        timer.stop()
        adContainer?.gone()
        adContainer?.removeAllViews()
        isAdClose = true
        adShowListener?.adClose()
        // Closes the advert itself only when the call did not come from the timer and the lazy
        // advert already exists as a TGAdvert. Because of the isInitialized check, this never
        // forces the advert's creation.
        if (!StringUtils.equalsIgnoreCase(from, TIMER_EVENT) && interstitialAdvertLazy.isInitialized() && interstitialAdvert is TGAdvert) {
            interstitialAdvert?.closeAdvert()
        }
    }

    fun delayCloseAdvert() {
        // 如果10秒内仍未回调adShow，则关闭广告。
        handler.removeCallbacks(delayCloseRunnable)
        // Removing the callback first keeps at most one pending check, so each call restarts the
        // 10-second window.
        handler.postDelayed(delayCloseRunnable, 10000)
    }

    fun addShowListener(listener: AdShowListener) {
        this.adShowListener = listener
    }

    /**
     * Only replaces the activity. State is reset by loadAdvert, and an already created advert is
     * not rebuilt.
     */
    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * adShow follows onAdShown, adClose follows every closeAdvert, and onAdShowing follows the
     * advert's adAdShowing callback.
     */
    interface AdShowListener {
        fun adShow(info: AdInfo?)

        fun adClose()

        fun onAdShowing()
    }
}

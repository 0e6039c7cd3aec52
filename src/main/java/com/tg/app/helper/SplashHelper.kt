/*
 * Runs a splash advert inside a caller-supplied container, from load through display to teardown.
 * loadAdvert stores the views and resets the shared flags. It then either shows an advert that is
 * already ready or starts a load guarded by a timer. The advert's callbacks update adLoadState and
 * adShowing and forward events to mSplashAdListener. Every end path (close, skip, countdown,
 * empty, failure, either timeout) leads to closeAdvert, which stops both timeouts and hides and
 * empties the views. An activity and a container must be set before splashAdvert is first read,
 * because it is built once and reused.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.appbase.custom.R
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.TGThreadPool
import com.brirolin.base.toolkit.gone
import com.tg.appcommon.android.HandlerTimer
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdvertManager

@SuppressLint("CustomSplashScreen")
class SplashHelper {
    companion object {
        /**
         * 调用showAdvert广告加载超时（ms）
         */
        const val SHOW_AD_CALLBACK_TIMEOUT: Long = 10000L

        /**
         * 广告加载超时定时任务的标记
         */
        const val TIMER_EVENT = "timer_event"
        const val LOG_TAG = "TGAdvertLog_HOT_OPEN_SCREEN_AD"
    }

    /**
     * showTimeoutTask is posted here, and timeoutTimer is built on the same main-looper handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Posted by delayCloseAdvert after showAdvert is requested. If onAdShown has not set adShowing
     * within SHOW_AD_CALLBACK_TIMEOUT, the advert is closed as a failure.
     */
    private val showTimeoutTask = Runnable { handleLoadTimeout() }

    private lateinit var container: ViewGroup
    private var containerParent: ViewGroup? = null
    // 0: not loaded, 2: loaded
    private var adLoadState = 0
    /**
     * Set only by timeoutTimer and cleared by loadAdvert; the advert reads it through
     * isLoadAdTimeOut.
     */
    private var loadTimedOut = false
    var mSplashAdListener: OnSplashAdListener? = null
    private var activity: Activity? = null
    private var adLogo: ViewGroup? = null
    private var noAdText: View? = null
    /**
     * True from onAdShown until closeAdvert or the next loadAdvert; handleLoadTimeout uses it to
     * tell a displayed advert from one that never appeared.
     */
    private var adShowing: Boolean = false

    /**
     * Fires when the load window ends. It marks the load as timed out and notifies the listener.
     * If onAdLoaded has not run yet, a ready advert is still shown, otherwise the splash is
     * closed. After a completed load the tick only notifies.
     */
    private val timeoutTimer = object : HandlerTimer(mainHandler) {
        override fun onTimer() {
            loadTimedOut = true
            mSplashAdListener?.onTimeout()
            TGLog.i(
                LOG_TAG,
                "launch SplashHelper onTimer isAdLoaded = $adLoadState, splashAdvert = $splashAdvert, container = $container adLogo = $adLogo"
            )
            //处理加载超时
            if (adLoadState == 0) {
                // An advert can report ready even though onAdLoaded never ran, so readiness is
                // checked again before giving up.
                if (splashAdvert?.isAdReady() == true) {
                    TGLog.i(
                        LOG_TAG,
                        "mHandlerTimer isAdReady container = $container ,splashAdvert =$splashAdvert "
                    )
                    containerParent?.visibility = View.VISIBLE
                    container.visibility = View.VISIBLE
                    showAdvert(container)
                } else {
                    closeAdvert(TIMER_EVENT, false)
                }
            }
        }
    }

    /**
     * 重置背景，用于隐藏占位图
     */
    private fun resetContainerBackground() {
        // Runs two seconds after onAdShown, so the placeholder stays behind the advert while it
        // first renders.
        containerParent?.setBackgroundResource(R.color.transparent)
    }

    private fun handleLoadTimeout() {
        if (!adShowing) {
            TGLog.i(
                LOG_TAG,
                "调用showAdvert广告加载超时，${SHOW_AD_CALLBACK_TIMEOUT}ms后仍未显示广告，执行跳转"
            )
            closeAdvert(TIMER_EVENT, false)
        }
    }

    /**
     * Teardown shared by every end path. Stopping timeoutTimer and removing showTimeoutTask keeps
     * a late timeout from closing a second time. The placeholder background is restored so the
     * next loadAdvert starts with it. The listener gets true for a normal end and false for
     * failure or timeout. container must already be set by loadAdvert, since it is lateinit.
     */
    fun closeAdvert(from: String, isSuccess: Boolean) {
        TGLog.i(LOG_TAG, "closeAdvert from = $from")
        adShowing = false
        TGApplicationBase.getInstance().removeGlobalObject("hot_splash_ad")
        timeoutTimer.stop()
        mainHandler.removeCallbacks(showTimeoutTask)
        containerParent?.setBackgroundResource(R.mipmap.content_app_bg)
        containerParent?.gone()
        container.gone()
        adLogo?.gone()
        container.removeAllViews()
        mSplashAdListener?.onSplashAdClose(isSuccess)
    }

    /**
     * Returns null when no activity is attached. The container passed here is the one stored when
     * splashAdvert is first read, while the callback object reads this helper's fields live.
     */
    private fun createSplashAdvert(): TGSplashAdvert? {
        return activity?.run {
            TGAdvertManager.createSplashAdvert(
                activity = this,
                container = container,
                splashId = "b65d4c4d63f145",
                coldMode = true,
                callBack = object : TGSplashAdvertEventCallback {
                    override fun adAdShowing() {
                        mSplashAdListener?.onAdShowing()
                    }

                    // Lets the advert see that timeoutTimer has already given up on the load.
                    override fun isLoadAdTimeOut(): Boolean {
                        return loadTimedOut
                    }

                    override fun onAdClicked() {
                        TGLog.i(LOG_TAG, "SplashHelper 进入广告")
                    }

                    override fun onAdClosed(hashCode: String?) {
                        TGLog.i(LOG_TAG, "SplashHelper 广告关闭")
                        closeFinal(true)
                    }

                    override fun onAdEmpty() {
                        TGLog.i(LOG_TAG, "SplashHelper 加载为空")
                        closeFinal(false)
                    }

                    override fun onAdLoadFail(code: String, msg: String) {
                        TGLog.i(LOG_TAG, "launch SplashHelper 广告加载失败:code = $code,msg = $msg")
                        closeFinal(false)
                    }

                    // Marks the load as complete, so a later timeoutTimer tick only notifies the
                    // listener.
                    override fun onAdLoaded(preLoad: Boolean?) {
                        TGLog.i(LOG_TAG, "SplashHelper onAdLoaded $preLoad")
                        adLoadState = 2
                        mSplashAdListener?.onSplashLoad()
                        container.visibility = View.VISIBLE
                        containerParent?.visibility = View.VISIBLE
                    }

                    override fun onAdShown(adInfo: AdInfo?) {
                        // This local copy is used only in the log line; the notification below
                        // reads the field again through this@SplashHelper.
                        val mSplashAdListener = mSplashAdListener
                        TGLog.i(LOG_TAG, "onAdShown p0 = $adInfo mSplashAdListener = $mSplashAdListener")
                        // Records when a hot splash advert was last shown, in epoch milliseconds,
                        // under a shared preference key.
                        PreferenceUtil.setLong(
                            TGApplicationBase.getApplicationContext(),
                            "global_hot_ad_show_time",
                            System.currentTimeMillis()
                        )
                        adShowing = true
                        adLogo?.visibility = View.VISIBLE
                        TGThreadPool.executeOnUiThreadDelayed(
                            { resetContainerBackground() },
                            2_000
                        )
                        containerParent?.visibility = View.VISIBLE
                        this@SplashHelper.mSplashAdListener?.onSplashAdShow(adInfo = adInfo)
                    }

                    override fun onCountDownFinish() {
                        TGLog.i(LOG_TAG, "SplashHelper 倒计时完成")
                        closeFinal(true)
                    }

                    override fun onSkipClicked() {
                        TGLog.i(LOG_TAG, "SplashHelper 跳过广告")
                        closeFinal(true)
                    }
                }
            )
        }
    }


    /**
     * Closes with an empty source tag; every advert callback that ends the splash goes through
     * here.
     */
    fun closeFinal(isSuccess: Boolean) {
        this.closeAdvert("", isSuccess)
    }

    /**
     * Built on first read and then cached, including a null result. If no activity is set at that
     * moment, splashAdvert stays null for the life of this helper and every call through it is
     * skipped.
     */
    private val splashAdvert: TGSplashAdvert? by lazy { createSplashAdvert() }

    fun isAdReady(): Boolean? {
        return splashAdvert?.isAdReady()
    }

    /**
     * When container is null, the previously stored views are kept. If none were ever stored, the
     * read of this.container below throws, because the property is lateinit.
     */
    fun loadAdvert(
        activity: Activity,
        containerParent: ViewGroup?,
        container: ViewGroup?,
        adLogo: ViewGroup?,
        noAdText: NoAdTextView?,
    ) {
        this.activity = activity
        container?.let {
            this.container = it
            this.containerParent = containerParent
            this.adLogo = adLogo
            this.noAdText = noAdText
            this.container.removeAllViews()
            this.adShowing = false
        }
        // Cancels timeouts left from an earlier call so they cannot close this new load.
        timeoutTimer.stop()
        mainHandler.removeCallbacks(showTimeoutTask)
        this.loadTimedOut = false
        this.adLoadState = 0

        //广告加载超时
        val loadTimeout = AdGlobalConfig.getInstance().getAdLoadTimeoutMs("b65d4c4d63f145")
        this.container.visibility = View.VISIBLE
        this.containerParent?.visibility = View.VISIBLE
        TGLog.i(
            LOG_TAG,
            "AdGlobalConfig.getInstance().hotStartAdLoadTimeout = $loadTimeout, splashAdvert = $splashAdvert, containerParent = $containerParent, container = $container adLogo = $adLogo,isAdReady = ${splashAdvert?.isAdReady()}"
        )
        // The no-ad text is set up only when showAdPassBuy returns data; its click handler only
        // logs.
        if (TGBusiness.getAppModule().showAdPassBuy() != null) {
            noAdText?.setData(TGBusiness.getAppModule().showAdPassBuy())
            noAdText?.onNoAdClickListener = (object : NoAdTextView.OnNoAdClickListener {
                override fun onNoAdClick() {
                    TGLog.i(LOG_TAG, "购买广告点击")
                }
            })
        }
        TGLog.i(
            LOG_TAG,
            "isAdReady =${splashAdvert?.isAdReady()},container = $container ,splashAdvert =$splashAdvert"
        )
        // A preloaded advert is shown at once without starting timeoutTimer, so only the
        // SHOW_AD_CALLBACK_TIMEOUT watchdog guards it.
        if (splashAdvert?.isAdReady() == true) {
            adLoadState = 2
            mSplashAdListener?.onSplashLoad()
            this.adLogo?.visibility = View.GONE
            splashAdvert?.showAdvert(this.container)
            delayCloseAdvert()
        } else {
            // The timer gets 200 ms more than the advert's own load timeout: for example, 3000 ms
            // configured gives 3200 ms. The requested height is the screen height minus 120 dp in
            // pixels.
            timeoutTimer.start(loadTimeout.toLong() + 200, false)
            //加载广告
            splashAdvert?.loadAdvert(
                ScreenUtils.getScreenWidth(),
                ScreenUtils.getScreenHeight() - DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), 120f),
                activity,
                container,
                loadTimeout,
            )
            TGLog.i(LOG_TAG, "loadAdvert end")
        }
    }

    /**
     * Also called by timeoutTimer when an advert became ready late; it arms the show watchdog as
     * well.
     */
    fun showAdvert(container: ViewGroup) {
        splashAdvert?.showAdvert(container)
        delayCloseAdvert()
    }

    /**
     * Removing before posting keeps at most one pending watchdog. Repeated calls restart the 10000
     * ms window instead of stacking closes.
     */
    fun delayCloseAdvert() {
        mainHandler.removeCallbacks(showTimeoutTask)
        mainHandler.postDelayed(showTimeoutTask, SHOW_AD_CALLBACK_TIMEOUT)
    }

    /**
     * Affects the advert only if it runs before splashAdvert is first read, since creation happens
     * once.
     */
    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Replaces any earlier listener. After unRegisterSplashAdListener, callbacks still update
     * state and log but notify no one.
     */
    fun registerSplashAdListener(listener: OnSplashAdListener) {
        this.mSplashAdListener = listener
    }

    fun unRegisterSplashAdListener() {
        this.mSplashAdListener = null
    }

}

/*
 * Runs the launch screen: it decides whether a cold-start splash ad is enabled, loads it if so,
 * then sends the user to the login screen or the device list. Ad SDK callbacks, the load timeout
 * timer, app-status changes and onResume all end in navigateToNext or navigateWhenResumed. They
 * coordinate through the mutable flags declared at the top, all read and written on the main
 * thread. onCreate registers the status listener and starts the flow, onResume replays navigation
 * that was deferred while paused, and onDestroy unregisters the listener and closes the ad.
 */
package com.ixdevex.icam.feat.launch

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.appbase.custom.app.AppStatusChangeListener
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView
import com.ixdevex.icam.feat.launch.databinding.ActivityLaunchBinding
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.StatusBarUtil
import com.brirolin.base.toolkit.TGThreadPool
import com.tg.appcommon.android.FixAndroidMemoryLeakUtils
import com.tg.appcommon.android.HandlerTimer
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.app.AppStatusObserver
import com.tg.appcommon.business.ILauncher
import com.tg.appcommon.event.MessagePushEvent
import com.tg.appcommon.helper.LogoutDialogHelper
import com.tg.appcommon.router.TGBusiness
import com.tg.data.http.entity.LoginBean
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdBean
import com.tg.icam.core.feat.advert.TGAdvertConfig
import com.tg.icam.core.feat.advert.TGAdvertManager
import com.tg.login.activity.LoginActivity
import com.tg.loginex.helper.LoginHelper
import com.tg.message.helper.BadgeHelper
import org.greenrobot.eventbus.EventBus

@SuppressLint("CustomSplashScreen")
class LaunchActivity : AppCompatActivity(), ILauncher {
    /**
     * Inflated once and shared by setContentView, the ad factory, the timer and every callback.
     */
    private val binding by lazy {
        ActivityLaunchBinding.inflate(layoutInflater)
    }
    
    /**
     * Set only by onAdLoaded; the timer uses it to tell a slow load from a loaded ad that never
     * showed.
     */
    private var isAdLoaded = false
    /**
     * Set by onAdShown and reset in onCreate; each delayed fallback rechecks it so a late
     * onAdShown cancels that navigation.
     */
    private var isAdShowed = false
    /**
     * Kept in step with onResume and onPause so navigateWhenResumed knows whether it may start an
     * activity now.
     */
    private var isResumed = false
    /**
     * Deferred-navigation flag, set when navigation is requested while paused, on an ad click, or
     * on app status 1; onResume consumes it.
     */
    private var navMainWithResumed = false
    /**
     * Never cleared once set, so onAdClosed skips navigation and every later onResume navigates.
     */
    private var isNoAdClicked = false
    /**
     * Reported to the ad SDK through isLoadAdTimeOut once the timer has fired.
     */
    private var isLoadAdTimedOut = false
    /**
     * onAdLoadFail and onAdEmpty call removeCallbacksAndMessages(null) on this handler, dropping
     * everything pending on it; the timer is built on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val timeoutTimer = object : HandlerTimer(mainHandler) {
        // Four cases. Not loaded but ready: show the ad, then navigate after
        // SHOW_AD_CALLBACK_TIMEOUT if still unshown. Not loaded and not shown: navigate now. Not
        // loaded but already shown: wait for the ad's own end callbacks. Loaded but unshown:
        // navigate after SHOW_AD_CALLBACK_TIMEOUT if still unshown.
        override fun onTimer() {
            // Set before any branch so the SDK sees the timeout from this point on.
            isLoadAdTimedOut = true
            TGLog.i(logTag, "定时器到了 isAdLoaded = $isAdLoaded isAdShowed = $isAdShowed")
            if (!isAdLoaded) {
                // An ad can report ready here even though onAdLoaded never set isAdLoaded.
                if (splashAdvert?.isAdReady() == true && !isAdShowed) {
                    splashAdvert?.showAdvert(binding.splashAdContainer)

                    // Fallback, for example with a 3000 ms load timeout: timer at 3500 ms, this
                    // check at 13500 ms.
                    TGThreadPool.executeOnUiThreadDelayed({
                        onAdShowTimeoutNavigate()
                    }, SHOW_AD_CALLBACK_TIMEOUT)
                } else {
                    TGLog.i(logTag, "launch activity 广告加载超时 timerFuture isAdShowed =$isAdShowed")
                    if (!isAdShowed) {
                        TGLog.i(logTag, "launch activity 广告加载超时 timerFuture notAdReady")
                        navigateToNext(true)
                    } else {
                        TGLog.i(logTag, "等待ad自己关闭广告")
                    }
                }
            } else {
                if (!isAdShowed) {

                    TGLog.i(logTag, "launch activity 广告加载超时，isAdShow = false  等待10000ms后跳转")

                    TGThreadPool.executeOnUiThreadDelayed({
                        onLoadTimeoutNavigate()
                    }, SHOW_AD_CALLBACK_TIMEOUT)
                }
            }
        }

        // Checks isAdShowed when the delay ends, not when it was scheduled, so an onAdShown during
        // the 10 s wait suppresses the jump.
        private fun onAdShowTimeoutNavigate() {
            if (!isAdShowed) {
                TGLog.i(logTag, "launch activity timerFuture showAdvert 广告加载超时，${SHOW_AD_CALLBACK_TIMEOUT}ms后仍未显示广告，执行跳转")
                navigateToNext(true)
            }
        }

        private fun onLoadTimeoutNavigate() {
            if (!isAdShowed) {
                TGLog.i(logTag, "launch activity 广告加载超时，${SHOW_AD_CALLBACK_TIMEOUT}ms后仍未显示广告，执行跳转")
                navigateToNext(true)
            }
        }
    }
    /**
     * 1 opens the device list and 2 opens login; a background login result in refreshLoginState
     * overwrites it. It starts at 1 and is never set below 1, so every refreshLoginState(true)
     * takes its early branch.
     */
    private var navToActivity = 1
    private val loginHelper by lazy { LoginHelper() }
    /**
     * Evaluated once, so a preference change during this launch has no effect.
     */
    private val isSplashAdEnabled: Boolean by lazy {
        isColdOpenAdEnabled()
    }
    /**
     * Null when ads are disabled, which turns every splashAdvert?. call in the class into a no-op.
     */
    private val splashAdvert: TGSplashAdvert? by lazy {
        if (isSplashAdEnabled) {
            TGAdvertManager.createSplashAdvert(
                this,
                binding.splashAdContainer,
                true,
                "YOUR_SPLASH_AD_PLACEMENT_ID",
                object : TGSplashAdvertEventCallback {
                    override fun isLoadAdTimeOut(): Boolean {
                        return isLoadAdTimedOut
                    }

                    override fun onAdLoaded(isPreloadSuccessUse: Boolean?) {
                        isAdLoaded = true
                        TGLog.i(logTag, "广告加载完成: preLoad=$isPreloadSuccessUse")

                        // Only an explicit false changes the container; true or null leaves it as
                        // loadSplashAd set it.
                        if (isPreloadSuccessUse == false) {
                            binding.splashAdContainer.visibility = View.VISIBLE
                        }
                    }

                    // Clears the handler so the timer cannot also navigate, then navigates or
                    // defers until resumed.
                    override fun onAdLoadFail(errorId: String, errorMsg: String) {
                        TGLog.i(logTag, "广告加载失败: code=$errorId, msg=$errorMsg")
                        binding.splashAdLogo.visibility = View.GONE
                        TGLog.i(logTag, "广告加载失败，保持底部logo区域隐藏")
                        mainHandler.removeCallbacksAndMessages(null)
                        onSplashAdEnded()
                        navigateWhenResumed()
                    }

                    override fun onAdEmpty() {
                        TGLog.i(logTag, "广告加载为空")
                        binding.splashAdLogo.visibility = View.GONE
                        TGLog.i(logTag, "广告为空，保持底部logo区域隐藏")
                        mainHandler.removeCallbacksAndMessages(null)
                        onSplashAdEnded()
                        navigateWhenResumed()
                    }

                    // Marks the ad shown, makes the root transparent and raises the bottom logo
                    // above the ad container before wiring the no-ad button.
                    override fun onAdShown(adInfo: AdInfo?) {
                        TGLog.i(logTag, "=== 广告成功展示 ===")
                        TGLog.i(logTag, "adInfo: $adInfo")
                        TGLog.i(logTag, "当前状态 - splashAdLogo.visibility: ${binding.splashAdLogo.visibility}")
                        isAdShowed = true


                        TGLog.i(logTag, "=== 广告展示后处理UI ===")
                        binding.root.visibility = View.VISIBLE
                        binding.root.setBackgroundResource(com.appbase.custom.R.color.transparent)


                        binding.splashAdLogo.visibility = View.VISIBLE
                        binding.splashAdLogo.bringToFront()
                        binding.splashAdLogo.requestLayout()
                        TGLog.i(logTag, "显示底部logo区域，visibility: ${binding.splashAdLogo.visibility}")

                        binding.splashAdContainer.requestLayout()
                        binding.root.requestLayout()

                        binding.noAdText?.let { btn ->
                            TGLog.i(logTag, "设置免广告按钮")
                            btn.setData(TGBusiness.getAppModule().showAdPassBuy())
                            btn.onNoAdClickListener = (object : NoAdTextView.OnNoAdClickListener {
                                override fun onNoAdClick() {

                                    TGLog.i(logTag, "免广告按钮被点击")
                                    // With this flag set, onAdClosed will not navigate and the
                                    // next onResume does.
                                    isNoAdClicked = true

                                    BadgeHelper.getInstance()
                                        .reportSpm("Splash_Ad_Free")


                                    closeSplashAd()


                                }
                            })
                        }
                        // With false, a logged-in user only gets the background login check from
                        // refreshLoginState, and a logged-out user gets nothing; no activity is
                        // started while the ad is visible.
                        navigateToNext(false)
                    }

                    override fun onAdClicked() {
                        TGLog.i(logTag, "用户点击广告")
                        // Clicking usually leaves the app, so navigation waits for the return to
                        // onResume.
                        navMainWithResumed = true
                    }

                    // Navigates at once unless the close came from the no-ad button.
                    override fun onAdClosed(hashCode: String?) {
                        TGLog.i(logTag, "广告关闭")
                        onSplashAdEnded()
                        if (!isNoAdClicked) {
                            navigateToNext(true)
                        }

                    }

                    override fun onCountDownFinish() {
                        TGLog.i(logTag, "广告倒计时完成")
                        onSplashAdEnded()
                        navigateWhenResumed()
                    }

                    override fun onSkipClicked() {
                        TGLog.i(logTag, "用户跳过广告")
                        onSplashAdEnded()
                        navigateWhenResumed()
                    }

                    override fun adAdShowing() {
                        TGLog.i(logTag, "=== 广告正在展示 ===")

                    }
                })
        } else {
            null
        }
    }
    /**
     * Status 1 closes any showing ad and defers navigation to the next onResume; other statuses
     * are only logged.
     */
    private val appStatusListener = AppStatusChangeListener { activity, activityNumber, status ->
        TGLog.d(
            logTag,
            "status = $status, activityNumber$activityNumber${activity?.javaClass?.simpleName}"
        )
        when (status) {
            1 -> {
                navMainWithResumed = true
                splashAdvert?.closeAdvert()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(null)
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        TGLog.i(logTag, "LaunchActivity onCreate intent =.$intent ,isAdShowed =$isAdShowed")
        if (intent.extras != null) {
            TGLog.i(
                logTag,
                "LaunchActivity onCreate intent.extras  =${intent.extras}"
            )
            // Launches carrying extras on one device brand are also posted as a push event over
            // EventBus.
            if (Build.BRAND.equals("vivo")) {
                EventBus.getDefault().post(MessagePushEvent(intent))
            }
        }
        StatusBarUtil.setStatusBarTransparent(this)
        // A launcher MAIN intent arriving when this is not the task root means the app is already
        // running; finishing returns the user to that task instead of stacking a second splash.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    TGLog.i(logTag, "LaunchActivity is not the root.")
                    finish()
                    return
                }
            }
        }
        // Comes after the early-return check, so a finished duplicate never inflates the layout or
        // starts the flow.
        setContentView(binding.root)
        isAdShowed = false
        // Global marker that is false while this activity lives and set to true in onDestroy.
        TGApplicationBase.getInstance().putGlobalObject("destroy_lanuch", false)
        // Paired with the unregister call in onDestroy.
        AppStatusObserver.getInstance().registerListener(appStatusListener)
        startSplashFlow()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppStatusObserver.getInstance().unregisterListener(appStatusListener)
        TGApplicationBase.getInstance().putGlobalObject("destroy_lanuch", true)
        splashAdvert?.closeAdvert()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        TGLog.i(logTag, "LaunchActivity onNewIntent intent =.$intent")
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        TGLog.i(logTag, "LaunchActivity onResume")
        isResumed = true
        val lastActivity = TGApplicationBase.getAppLifecycleCallbacks().lastActivity
        TGLog.i(
            logTag,
            "LaunchActivity onResume isNoAdClicked =." + isNoAdClicked + ",navMainWithResumed =" + navMainWithResumed + ",lastActivity =" + lastActivity
        )
        // Takes priority over the deferred flag, which stays untouched in that case.
        if (isNoAdClicked) {
            navigateToNext(true)
        } else if (navMainWithResumed) {
            navMainWithResumed = false
            navigateWhenResumed()
        }
    }

    /**
     * 跳转登录界面
     */
    private fun navigateToLogin() {
        // Forwards every extra of the launching intent alongside an empty wifi_uuid.
        val intent = Intent(this@LaunchActivity, LoginActivity::class.java)
        intent.putExtra("wifi_uuid", "")
        val original = getIntent()
        val extras = original.extras
        if (extras != null) {
            intent.putExtras(extras)
        }
        prepareLogin()
        startActivity(intent)
        TGLog.i(logTag, "进入登录界面")
        onSplashAdEnded()
        finish()
    }

    fun prepareLogin() {
    }

    /**
     * 刷新登录状态
     */
    private fun refreshLoginState(toActivity: Boolean) { //login by auto login
        // With toActivity false, this reloads stored credentials and may start an auto-login whose
        // result is only recorded in navToActivity. Credentials are used only when account and
        // password are non-empty, isAutoLogin and isMustClearAutoLoginFlag are true, and
        // isAutoLoginByWchar is false.
        TGLog.i(logTag, "toActivity:" + toActivity + "navToActivity:" + navToActivity)
        if (toActivity && navToActivity > 0) {
            TGApplicationBase.getInstance()
                .setAppLoginStatusChangeListener(LogoutDialogHelper.getInstance())
            flushMemoryLeaks()
            when (navToActivity) {
                1 -> {
                    navigateToDeviceList()
                }

                2 -> {
                    navigateToLogin()
                }
            }
            return
        }
        // Must be set before initParam and the checks below that read it.
        loginHelper.isMustClearAutoLoginFlag = intent.getBooleanExtra("auto_login_clear", false)
        loginHelper.initParam()
        loginHelper.decryptPassword()
        if (loginHelper.isAutoLoginByWchar && loginHelper.isMustClearAutoLoginFlag
        ) {
            if (toActivity) {
                navigateToLogin()
            }
        } else if (loginHelper.account != null &&
            loginHelper.account != "" &&
            loginHelper.password != null &&
            loginHelper.password != "" &&
            loginHelper.isAutoLogin &&
            loginHelper.isMustClearAutoLoginFlag && !loginHelper.isAutoLoginByWchar
        ) { //auto login
            loginHelper.login(
                loginHelper.account,
                loginHelper.password,
                object : LoginHelper.LoginListener<LoginBean?> {
                    // Without toActivity, a failure or success only records the later destination.
                    override fun onError(errorCode: Int, errorInfo: String?) {
                        if (toActivity) {
                            navigateToLogin()
                        } else {
                            navToActivity = 2
                        }
                    }

                    override fun onSuccess(c: LoginBean?) {
                        if (toActivity) {
                            navigateToDeviceList()
                        } else {
                            navToActivity = 1
                        }
                    }

                    override fun onFinish() {}
                })
        } else { // normal login
            if (toActivity) {
                navigateToLogin()
            }
        }
        // Also runs while an auto-login started above is still in flight.
        TGApplicationBase.getInstance()
            .setAppLoginStatusChangeListener(LogoutDialogHelper.getInstance())
        flushMemoryLeaks()
    }

    private fun closeSplashAd() {
        splashAdvert?.closeAdvert()
    }

    private fun loadSplashAd() {
        // The logo stays hidden until onAdShown, so failed or empty loads never show it.
        binding.root.visibility = View.VISIBLE
        binding.splashAdContainer.visibility = View.VISIBLE
        binding.splashAdLogo.visibility = View.GONE
        TGLog.i(logTag, "=== 初始化时完全隐藏底部logo区域 ===")
        TGLog.i(logTag, "splashAdLogo.visibility: ${binding.splashAdLogo.visibility}")
        if (splashAdvert != null) {


            val adLoadTimeoutMs =
                AdGlobalConfig.getInstance().getAdLoadTimeoutMs("YOUR_SPLASH_AD_PLACEMENT_ID") // 开屏广告位
            TGLog.i(logTag, "开始加载广告，超时时间: ${adLoadTimeoutMs}ms")

            // The timer fires 500 ms after the timeout passed to loadAdvert, for example 3000
            // becomes 3500 ms.
            timeoutTimer.start(adLoadTimeoutMs + 500L, false)
            TGLog.i(logTag, "广告未准备就绪，开始加载")
            splashAdvert!!.loadAdvert(
                ScreenUtils.getScreenWidth(),
                ScreenUtils.getScreenHeight() - DimenUtil.dp2px(this, 74f + 46f), // 屏幕高度减去底部间距
                this,
                binding.splashAdContainer,
                adLoadTimeoutMs // 传递具体的超时时间
            )
        } else {
            navigateWhenResumed()
        }
    }

    fun onSplashAdEnded() {

    }

    fun flushMemoryLeaks() {
        FixAndroidMemoryLeakUtils.flushStackLocalLeaks(Looper.getMainLooper())
    }

    /**
     * Navigation started while paused is stored and replayed by onResume.
     */
    private fun navigateWhenResumed() {
        TGLog.i(logTag, "isResumed:$isResumed")
        if (isResumed) {
            navigateToNext(true)
        } else {
            navMainWithResumed = true
        }
    }

    /**
     * 跳转设备列表
     */
    private fun navigateToDeviceList() {
        val appModule = TGBusiness.getAppModule()
        // Passes the launch extras on when present, so push or deep-link data reaches the device
        // list.
        if (intent.extras != null) {
            appModule.goToDeviceListPage(this, intent.extras)
        } else {
            appModule.goToDeviceListPage(this)
        }
        TGLog.i(logTag, "进入设备列表界面")
        onSplashAdEnded()
        finish()
    }

    private fun startSplashFlow() {
        TGLog.i(logTag, "showAppSplashAd = $isSplashAdEnabled")
        if (isSplashAdEnabled) {
            TGLog.i(logTag, "loadAdvert 开始加载广告")
            loadSplashAd()
        } else {
            TGLog.i(logTag, "loadAdvert 不显示广告，直接跳转")
            navigateWhenResumed()
        }
    }

    private fun navigateToNext(toActivity: Boolean) {
        // A stored pre_user_id above 0 counts as logged in; 0, negative or missing does not.
        val login = PreferenceUtil.getInt(this, "pre_user_id") > 0
        TGLog.i(logTag, "用户登录状态:$login toActivity = $toActivity")
        if (login) {
            refreshLoginState(toActivity)
        } else {
            // A logged-out user with toActivity false stays on this screen.
            if (toActivity) {
                navigateToLogin()
            }
        }
    }

    companion object {
        /**
         * Grace period used by both delayed fallbacks in the timer.
         */
        const val SHOW_AD_CALLBACK_TIMEOUT = 10000L // 10秒超时

        const val openScreenKey = "open_screen" //开屏 打开app启动时 显示
        const val adConfigKey = "iCam365_app_ad_config"
        /**
         * A local test switch turns the ad on unconditionally. Otherwise the placement's global
         * switch must be on and the stored ad config list must contain openScreenKey.
         */
        private fun isColdOpenAdEnabled(): Boolean {
            return if (PreferenceUtil.getBoolean(
                    TGApplicationBase.getApplication(),
                    "com.tg.app.SP_PRE_AD_ENABLE_cold_open"
                )
            ) {
                //冷启动测试广告开关开启
                TGLog.i(logTag, "冷启动测试广告开关开启")
                return true
            } else {
                //打开广告开关
                if (AdGlobalConfig.getInstance().isAdSwitch("YOUR_SPLASH_AD_PLACEMENT_ID")) {
                    val context = TGApplicationBase.getApplicationContext()
                    val adObject = TGAdvertConfig.getAdObject(
                        context,
                        adConfigKey,
                        TGAdBean::class.java
                    ) as TGAdBean?
                    TGLog.i(
                        logTag,
                        "launch activity tgAdBean = $adObject"
                    )
                    // A missing config object or list yields false.
                    return adObject?.list?.contains(openScreenKey) == true
                } else {
                    false
                }
            }
        }

        const val logTag = "TGAdvertLog_LaunchActivityTAG"
    }
}

/*
 * Runs a splash ad through a list of TGSplashAdvert instances, with the first treated as the
 * primary and any instance whose isBackupAd() is true used as a fallback. Before loading it checks
 * the global and per-adId switches. When a container is given, a cold-mode instance is also
 * refused if it is still within the configured show interval, which is measured from a show time
 * kept in MMKV per adId. A shared callback forwards events from each picked instance to callBack.
 * On an empty result, or on a no-fill failure when exactly two instances exist, it steps to the
 * backup and loads that with the size and container of the last load. A cold-mode onAdShown writes
 * the time that the next interval check reads.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.tg.ad.core.common.mmkv.MMKVDelegates
import com.tg.icam.appcommon.android.TGLog

/**
 * 开屏广告分发器
 */
class AdvertSplashDispatcher(
    activity: Activity,
    container: ViewGroup? = null,
    coldMode: Boolean = false,
    adId: String,
    callBack: TGSplashAdvertEventCallback? = null,
    adLoadTimeoutMs: Int? = 0
) : TGSplashAdvert(activity, container, coldMode, adId, callBack, adLoadTimeoutMs, false) {

    // 全部实例
    val executors: MutableList<TGSplashAdvert> = arrayListOf()

    // 当前实例
    private var currentAdvert: TGSplashAdvert? = null

    // 下一个实例索引
    private var nextIndex = 0

    // 广告宽度
    private var adWidth = 0

    // 广告高度
    private var adHeight = 0

    // 冷启动开屏广告上次展示时间
    private var nextSplashAdvertShownTime by MMKVDelegates("next_splash_advert_loaded_time_" +
            "$adId", 0L, "advert_splash_dispatcher")


    // region 拦截
    // 是否在展示间隔内
    private fun isWithinShowInterval() : Boolean {
        // Picks an instance if none is current, so only the chosen instance's coldMode decides
        // whether the interval applies.
        val advert =  currentAdvert ?: nextAdvert()
        // Check interval for cold mode only
        if (advert?.coldMode == true) {
            val showInterval = AdGlobalConfig.getInstance().getShowInterval(adId)
            // True while the interval has not yet passed: with an interval of 60000 ms and the
            // last show 30000 ms ago, 30000 < 60000 gives true.
            val isAdTimeout = System.currentTimeMillis() - nextSplashAdvertShownTime < showInterval
            return isAdTimeout
        }
        return false
    }

    // 被拒
    private fun rejectIfRestricted(): Boolean {
        // A refusal reports "-4" and tells loadAdvert to stop.
        if (isWithinShowInterval()) {
            callBack?.onAdLoadFail("-4", "Advertising is restricted")
            return true
        }
        return false
    }

    /**
     * Global switch first, then the per-adId switch; either failing reports "-3". The pick in
     * between can move nextIndex.
     */
    private fun checkAdEnabled(): Boolean {
        val advertEnable = AdvertManager.getAdvertEnable()
        if (!advertEnable) {
            callBack?.onAdLoadFail("-3", "Advert unenabled")
        }
        if (!advertEnable) return false
        val currentAd = currentAdvert ?: nextAdvert()
        val adEnalbled = AdGlobalConfig.getInstance().isAdSwitch(adId)
        TGLog.i(TAG, "enabled= $adEnalbled currentAd= $currentAd")
        if (!adEnalbled) {
            callBack?.onAdLoadFail("-3", "Advert config unenabled")
            return false
        }
        return true
    }
    // endregion


    override fun adShowing(showing: Boolean) {
        TGLog.i(TAG, "showing = $showing")
        currentAdvert?.adShowing(showing)
    }

    override fun closeAdvert() {
        currentAdvert?.closeAdvert()
    }

    /**
     * Asks the current instance, or picks the next one; false with no executors.
     */
    override fun isAdReady(): Boolean {
        val splashAdvert = currentAdvert ?: nextAdvert()
        return splashAdvert?.isAdReady() == true
    }

    // 是否是NoFill 错误码
    override fun isNoFillAdErrorCode(code: String): Boolean = false

    override fun loadAdvert(
        width: Int,
        height: Int,
        activity: Activity?,
        viewGroup: ViewGroup?,
        loadAdTimeoutMs: Int?
    ) {
        val splashAdvert = currentAdvert
        TGLog.i(TAG, "loadAdvert splashAdvert start $splashAdvert size = " +
                "${executors.size} AdvertEventCallback：$callBack")
        if (!checkAdEnabled()) return
        // 在加载广告前 判断被拦截
        if (viewGroup != null && rejectIfRestricted()) return

        // A call without a container is not checked against the show interval and goes on to
        // load.
        adWidth = width
        adHeight = height
        if (viewGroup != null && executors.isNotEmpty()) {
            // A ready instance skips loading: the caller gets onAdLoaded and the ad is shown
            // straight into the given container.
            if (isAdReady()) {
                TGLog.i("TGAdvertLog", "广告开始展示 currentTGSplashAdvert = ${currentAdvert} container = ${viewGroup}")
                callBack?.onAdLoaded()
                showAdvert(viewGroup)
                return
            }
            // Otherwise a load with a container starts again at the first instance and sets
            // nextIndex back to 0.
            nextIndex = 0
            currentAdvert = executors[nextIndex]
            currentAdvert?.callBack = getSplashEventCallback()
        }
        // Stored so that the backup loads started from the callback use the same container.
        container = viewGroup
        val currentSplashAdvert = currentAdvert ?: nextAdvert()
        TGLog.i(TAG, "loadAdvert splashAdvert = $currentSplashAdvert container = $viewGroup")
        if (currentSplashAdvert != null) {
            currentSplashAdvert.loadAdvert(
                width, height, activity, viewGroup, loadAdTimeoutMs
            )
        } else {
            callBack?.onAdLoadFail("-5", "Advert no platform")
        }
    }

    /**
     * Shows through the current instance, picking one first if needed; does nothing when executors
     * is empty.
     */
    override fun showAdvert(viewGroup: ViewGroup) {
        (currentAdvert ?: nextAdvert())?.showAdvert(viewGroup)
    }

    /**
     * Round-robin pick with wrap-around: with two executors the calls give 0, 1, 0, ... and each
     * pick is bound to the shared callback.
     */
    private fun nextAdvert(): TGSplashAdvert? {
        if (executors.isEmpty()) return null
        nextIndex %= executors.size
        currentAdvert = executors[nextIndex]
        nextIndex++
        currentAdvert?.callBack = getSplashEventCallback()
        return currentAdvert
    }

    /**
     * 开屏广告分发事件
     */
    private val splashEventCallbackLazy = lazy {
        // One forwarder shared by every instance; it reads currentAdvert, so it always acts on the
        // instance picked last.
        object : TGSplashAdvertEventCallback {

            // 开屏广告加载完成
            override fun onAdLoaded(preLoad: Boolean?) {
                TGLog.i(TAG, "AdvertEventCallback preLoad = $preLoad")
                this@AdvertSplashDispatcher.callBack?.onAdLoaded(preLoad)
            }

            override fun onCountDownFinish() {
                this@AdvertSplashDispatcher.callBack?.onCountDownFinish()
            }

            override fun onSkipClicked() {
                this@AdvertSplashDispatcher.callBack?.onSkipClicked()
            }

            /**
             * Closes the empty instance, then steps forward until a backup is reached. After
             * loadAdvert reset nextIndex to 0, the first nextAdvert returns index 0 (the primary)
             * again and the second returns index 1 (the backup). If index 1 is reached first, no
             * second step is taken. If no backup is reached, the empty result goes to the caller.
             */
            override fun onAdEmpty() {
                // 原广告关闭
                this@AdvertSplashDispatcher.currentAdvert?.closeAdvert()
                // 取下一个广告
                val currentTGSplashAdvert = nextAdvert()
                val splashAdvert = if (currentTGSplashAdvert?.isBackupAd() == false) {
                    nextAdvert()
                } else {
                    currentTGSplashAdvert
                }
                if (splashAdvert?.isBackupAd() == true) {
                    splashAdvert.loadAdvert(adWidth, adHeight, viewGroup = this@AdvertSplashDispatcher.container)
                } else {
                    this@AdvertSplashDispatcher.callBack?.onAdEmpty()
                }
            }

            // 开屏广告加载错误
            override fun onAdLoadFail(code: String, msg: String) {
                // 仅在有两个实例时尝试切换到备用广告
                if (executors.size != 2) {
                    // Fallback is only tried with exactly two executors; with any other count the
                    // failure goes straight to the caller.
                    this@AdvertSplashDispatcher.callBack?.onAdLoadFail(code, msg)
                    return
                }
                TGLog.i(TAG, "onAdLoadFail currentTGSplashAdvert = ${currentAdvert} code = $code msg = $msg")

                // 关闭原始广告
                currentAdvert?.closeAdvert()
                // 若当前是备用广告或错误码不是无广告，直接抛出错误
                if ((currentAdvert?.isBackupAd() == true) ||
                    (currentAdvert?.isNoFillAdErrorCode(code) == false)) {
                    // A failure from the backup, or a code that the current instance does not
                    // count as no-fill, is passed on as is. If currentAdvert is null, both tests
                    // are false and the else branch runs.
                    this@AdvertSplashDispatcher.callBack?.onAdLoadFail(code, msg)
                } else {
                    // 取下一个广告
                    val tgSplashAdvert = nextAdvert()
                    // Same two-step walk as onAdEmpty. After the first nextAdvert, currentAdvert
                    // is that same pick, so the test asks whether it is the primary.
                    val splashAdvert = if (currentAdvert?.isBackupAd() == false) {
                        nextAdvert()
                    } else {
                        tgSplashAdvert
                    }
                    TGLog.i(
                        TAG,
                        "onAdLoadFail currentTGSplashAdvert = $splashAdvert index = $nextIndex"
                    )
                    // 若果为备胎广告则加载，如果是原始则抛给上层抛错误
                    if (splashAdvert?.isBackupAd() == true) {
                        // Uses the width and height saved by the last loadAdvert call, not new
                        // values.
                        splashAdvert.loadAdvert(adWidth, adHeight, viewGroup = this@AdvertSplashDispatcher.container)
                    } else {
                        this@AdvertSplashDispatcher.callBack?.onAdLoadFail(code, msg)
                    }
                }
            }

            // 开屏广告被点击
            override fun onAdClicked() {
                this@AdvertSplashDispatcher.callBack?.onAdClicked()
            }

            // 广告关闭
            override fun onAdClosed(hashCode: String?) {
                this@AdvertSplashDispatcher.callBack?.onAdClosed(hashCode)
            }

            override fun onAdShown(adInfo: AdInfo?) {
                TGLog.i(TAG, "AdvertEventCallback = onAdShown ${this@AdvertSplashDispatcher.callBack}")

                // 如果是冷启动模式则记录展示时间
                if (currentAdvert?.coldMode == true) {
                    // Only a cold-mode show records the time; isWithinShowInterval compares
                    // against it on later loads.
                    nextSplashAdvertShownTime = System.currentTimeMillis()
                    TGLog.i(TAG, "AdvertEventCallback true")
                }
                this@AdvertSplashDispatcher.callBack?.onAdShown(adInfo)
            }

            override fun isLoadAdTimeOut(): Boolean {
                // With no callBack set, a timeout is never reported.
                return this@AdvertSplashDispatcher.callBack?.isLoadAdTimeOut() == true
            }

            // 广告正在展示
            override fun adAdShowing() {
                this@AdvertSplashDispatcher.callBack?.adAdShowing()
            }
        }
    }

    // 获取开屏广告分发事件
    private fun getSplashEventCallback(): TGSplashAdvertEventCallback {
        return splashEventCallbackLazy.value
    }

    companion object {
        const val TAG = "TGAdvertLog_AdvertSplashDispatcher"
    }
}

/*
 * Spreads a native ad request over the TGNativeAdvert instances in executors, picking one at a
 * time in round-robin order and letting it do the real work. Each picked instance gets its
 * callback swapped for one shared forwarder, which passes events on to the callBack given to the
 * dispatcher. loadAdvert runs the enable checks first, then picks an instance and asks it to load.
 * closeAdvert and nativeAd only ever touch the instance picked last. With an empty executors list
 * no load happens and the caller gets "-5".
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert.TGNativeAdvert
import com.tg.icam.appcommon.android.TGLog

/**
 * 原生广告分发器
 */
class AdvertNativeDispatcher(
    activity: Activity? = null,
    adId: String,
    callBack: TGAdvertEventCallback
) : TGNativeAdvert(activity, null, adId = adId, callBack = callBack) {

    // 全部实例
    val executors: MutableList<TGNativeAdvert> = arrayListOf()

    // 当前实例
    private var currentAdvert: TGNativeAdvert? = null

    // 下一个实例索引
    private var nextIndex = 0

    // 广告宽度
    private var adWidth = 0

    // 广告高度
    private var adHeight = 0

    /**
     * Checks the global advert switch before the per-adId config switch. Each check that fails
     * reports "-3" to callBack and returns false, so loadAdvert stops before it changes any state.
     */
    private fun checkAdEnabled(): Boolean {
        val advertEnable = AdvertManager.getAdvertEnable()
        if (!advertEnable) {
            callBack?.onAdLoadFail("-3", "Advert unenabled")
        }
        if (!advertEnable) return false
        // Picks an instance when none is current yet, so this check can move nextIndex even though
        // the result is only logged.
        val currentAd = currentAdvert ?: nextAdvert()
        val adEnalbled = AdGlobalConfig.getInstance().isAdSwitch(adId)
        TGLog.i(TAG, "enabled= $adEnalbled currentAd= $currentAd")
        if (!adEnalbled) {
            callBack?.onAdLoadFail("-3", "Advert config unenabled")
            return false
        }
        return true
    }

    override fun closeAdvert() {
        currentAdvert?.closeAdvert()
    }

    /**
     * Picks the next instance if none is current; returns false when executors is empty.
     */
    override fun isAdReady(): Boolean {
        val nativeAdvert = currentAdvert ?: nextAdvert()
        return nativeAdvert?.isAdReady() == true
    }

    // 是否是NoFill 错误码
    override fun isNoFillAdErrorCode(code: String): Boolean = false

    override val nativeAd: TGNativeAdBean? get() = currentAdvert?.nativeAd

    override fun loadAdvert(
        width: Int,
        height: Int,
        activity: Activity?,
        viewGroup: ViewGroup?,
        loadAdTimeoutMs: Int?
    ) {
        val nativeAdvert = currentAdvert
        TGLog.i(TAG, "loadAdvert NativeAdvert start $nativeAdvert size = ${executors.size}")
        if (!checkAdEnabled()) return
        adWidth = width
        adHeight = height
        // A load with a container always starts again from the first instance and hooks it to the
        // shared callback.
        if (viewGroup != null && executors.size > 0) {
            nextIndex = 0
            currentAdvert = executors[nextIndex]
            currentAdvert?.callBack = getNativeAdvertEventCallback()
        }
        // Kept on the dispatcher so later calls on it see the container and activity of the last
        // load.
        container = viewGroup
        this.activity = activity
        val currentNativeAdvert = currentAdvert ?: nextAdvert()
        TGLog.i(TAG, "loadAdvert NativeAdvert = $currentNativeAdvert")
        if (currentNativeAdvert != null) {
            currentNativeAdvert.loadAdvert(
                width, height, this.activity, viewGroup, loadAdTimeoutMs
            )
        } else {
            callBack?.onAdLoadFail("-5", "Advert no platform")
        }
    }

    /**
     * Round-robin pick. With two executors and nextIndex 0, the calls return index 0, then 1, then
     * 2 % 2 = 0. The modulo keeps the index in range even if the list shrank since the last call.
     * Every pick rebinds that instance's callback to the shared forwarder.
     */
    private fun nextAdvert(): TGNativeAdvert? {
        if (executors.isEmpty()) return null
        nextIndex %= executors.size
        currentAdvert = executors[nextIndex]
        nextIndex++
        currentAdvert?.callBack = getNativeAdvertEventCallback()
        return currentAdvert
    }

    // 原生广告分发事件
    private val nativeEventCallbackLazy = lazy {
        // Built once, on first use, and shared by all executors, so events from any instance reach
        // the same callBack.
        object : TGAdvertEventCallback {

            //  广告关闭
            override fun onAdClosed(hashCode: String?) {
                callBack.onAdClosed(hashCode)
            }

            // 广告加载完成
            override fun onAdLoaded(preLoad: Boolean?) {
                callBack.onAdLoaded(preLoad)
            }

            // 广告加载失败
            override fun onAdLoadFail(code: String, msg: String) {
                // Closes the failed instance before the failure is passed on.
                currentAdvert?.closeAdvert()
                TGLog.i(TAG, "onAdLoadFail currentNativeAdvert = ${currentAdvert} code = $code msg = $msg")
                callBack.onAdLoadFail(code, msg)
            }

            // 广告被点击
            override fun onAdClicked() {
                callBack.onAdClicked()
            }

            // 广告展示
            override fun onAdShown(adInfo: AdInfo?) {
                callBack.onAdShown(adInfo)
            }

            // 检测是否广告加载超时
            override fun isLoadAdTimeOut(): Boolean {
                return callBack.isLoadAdTimeOut()
            }

            // 广告正在展示
            override fun adAdShowing() {
                callBack.adAdShowing()
            }
        }
    }

    // 获取原生广告分发事件
    private fun getNativeAdvertEventCallback(): TGAdvertEventCallback {
        return nativeEventCallbackLazy.value
    }

    companion object {
        const val TAG = "TGAdvertLog_AdvertNativeDispatcher"
    }
}

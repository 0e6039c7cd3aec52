/*
 * Holds one process-wide pair of advert helpers for the message page and decides, from a stored
 * advert configuration, whether each may load. The constructor reads the configuration into adBean
 * and creates a native helper and a banner helper with fixed ids. loadBannerAd and
 * loadMessageNativeAd check that configuration before they delegate, while showMessageNativeAd
 * renders an already loaded native advert at a fixed small size.
 */
package com.tg.message.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.AdShowMode
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert_topon.TGNativeView
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.gone
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.event.AdType
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdBean
import com.tg.icam.core.feat.advert.TGAdvertConfig

/**
 * 消息页广告 帮助类
 *
 */
@SuppressLint("CustomSplashScreen")
class MessageAdHelper private constructor() {
    companion object{
        const val TAG = "TGAdvertLog_MessageAdHelper"

        //广告 key
        const val AD_CONFIG_KEY = "iCam365_app_ad_config"

        const val APP_MSG_NATIVE_AD_FLAG = "message_native"

        //消息页广告——banner
        const val MESSAGE_LIST_BANNER_FLAG = "message_list_banner"

        //消息列表底部原生广告展示位置
        const val MESSAGE_LIST_BOTTOM_NATIVE = "message_list_native"


        private val singleton: MessageAdHelper
            get() = SingletonHolder.instance

        @JvmStatic
        fun getInstance(): MessageAdHelper {
            return singleton
        }
    }

    //广告banner
    private val bannerAdHelper : BannerAdHelper
    //消息原生广告
    private var nativeAdHelper : NativeAdHelper

    /**
     * The JVM initialises the holder object on first access to instance, so the single
     * MessageAdHelper is created lazily and only once, even under concurrent getInstance calls.
     */
    private object SingletonHolder {
        val instance = MessageAdHelper()
    }

    private var adBean: TGAdBean? = null

    /**
     * initAdConfig runs before the helpers are built, so adBean holds the stored configuration
     * from construction onward; it stays null if nothing is stored.
     */
    init {
        //设备通道广告初始化
        initAdConfig()
        nativeAdHelper = NativeAdHelper("b674176eb57fd7")
        bannerAdHelper = BannerAdHelper("b666124cdc0af0")
    }

    fun loadBannerAd(activity: Activity, container:ViewGroup?, containerParent:ViewGroup?){
        val showAppBannerAd: Boolean = showAppBannerAd
        TGLog.i(TAG , "loadAdvert BannerAdHelper showAppBannerAd = $showAppBannerAd container = $container containerParent = $containerParent")
        // Both the configuration list and the per-id ad switch must allow the banner; otherwise
        // only the parent is hidden and the banner helper is never touched.
        if (!showAppBannerAd || !AdGlobalConfig.getInstance().isAdSwitch("b666124cdc0af0")) {
            //如果不加载，containerParent gone 广告
            containerParent?.gone()
            return
        }
        // 20 dp replaces the banner helper's 30 dp default when it computes the slot width.
        bannerAdHelper.setOffset(20f)
        bannerAdHelper.loadAdvert(activity, container, containerParent)
    }
    fun closeBannerAdvert(){
    }
    fun attachActivity(activity: Activity){
        bannerAdHelper.attachActivity(activity)
    }
    fun getMessageNativeAd(): TGNativeAdBean? {
        return nativeAdHelper.getNativeAd()
    }
    /**
     * 加载消息页底部广告
     */
    fun loadMessageNativeAd(context: Activity, advertEventCallback: TGAdvertEventCallback?, height: Float, preLoad: Boolean) {
        if (isShowMessageNativeAd) {
            nativeAdHelper.loadAdvert(context, advertEventCallback, height, preLoad )
        }
    }
    /**
     * 展示原生广告
     *
     * @param context
     * @param nativeAd
     * @param atNativeView
     * @param selfView
     */
    fun showMessageNativeAd(context: Context, nativeAd: TGNativeAdBean?, atNativeView: TGNativeView, selfView: View) {
        // The size is fixed at 125 by 70 dp and converted with the application context rather than
        // the given one.
        val adWidth = DimenUtil.dp2px(TGApplicationBase.getApplication(), 125F)
        val adHeight =
            DimenUtil.dp2px(TGApplicationBase.getApplication(), 70F)
        nativeAdHelper.showNativeAd(
            context,
            nativeAd,
            atNativeView,
            selfView,
            adWidth,
            adHeight,
            AdShowMode.AD_MODE_SMALL,
            AdType.MESSAGE_LIST_NATIVE
        )
    }

    /**
     * 通道广告配置获取
     */
    open fun initAdConfig() {
        val context = TGApplicationBase.getApplicationContext()
        adBean = TGAdvertConfig.getAdObject(context, AD_CONFIG_KEY, TGAdBean::class.java)
        TGLog.i(TAG, "initAdConfig tgAdBean = $adBean")
    }
    /**
     * 是否展示app消息页广告 banner
     *
     * @return
     */
    private val showAppBannerAd: Boolean
        get() = adBean?.list?.contains(MESSAGE_LIST_BANNER_FLAG)?:false
    /**
     * 是有原生广告模版
     *
     * @return
     */
    val isShowMessageNativeAd: Boolean
        get() {
            // A true value for this preference returns true at once, without consulting the
            // configuration.
            val isVIP: Boolean = PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "com.tg.app.SP_PRE_AD_ENABLE")
            if (isVIP) {
                return true
            }
            val context = TGApplicationBase.getApplicationContext()
            // Reading this property fetches the configuration again and replaces adBean, so later
            // getAd and isShowAdOnce calls see the refreshed value.
            adBean = TGAdvertConfig.getAdObject(context, AD_CONFIG_KEY, TGAdBean::class.java)
            return adBean?.isContainAd(MESSAGE_LIST_BOTTOM_NATIVE)?:false
        }

    /**
     * 获取广告对象
     *
     * @return
     */
    fun getAd(): TGAdBean? {
        return adBean
    }


    /**
     * Returns false while no configuration is loaded, and checks the bottom native position by
     * default.
     */
    fun isShowAdOnce(adType: String = MESSAGE_LIST_BOTTOM_NATIVE): Boolean {
        return adBean?.showOnce(adType)?:false
    }
}

/*
 * Holds the TopOn app credentials, placement ids, timeouts and the ids of ad networks that the SDK
 * reports. Instances only expose companion constants as properties, so every TopOnConfig carries
 * the same values. TopOnAdvertInitializer reads appId and appKey from it as fallbacks, and
 * TopOnBannerAdvert reads bannerId. getNetworkFirmName turns an ATAdInfo.networkFirmId into a
 * display label used in logging.
 */
package com.ixdevex.icam.feat.advert_topon

import kotlin.jvm.JvmStatic

/**
 * Every property is read-only and copied from a companion constant, so new instances always give
 * identical values.
 */
class TopOnConfig {
    val appId: String = APP_ID
    val appKey: String = APP_KEY
    val splashId: String = SPLASH_ID
    val hotStartId: String = HOT_START_ID
    val bannerId: String = BANNER_ID
    val nativeId: String = NATIVE_ID
    val interstitialId: String = INTERSTITIAL_ID

    /**
     * Each *_ALT constant holds the same string as its counterpart without the suffix.
     */
    companion object {
        // toponSdk 初始化 AppID
        const  val APP_ID = "YOUR_TOPON_APP_ID"
        // toponSdk 初始化 AppKey
        const  val APP_KEY = "YOUR_TOPON_APP_KEY"
        // toponSplash 广告
        const  val SPLASH_ID = "YOUR_TOPON_SPLASH_PLACEMENT_ID"
        // topon 热启动开屏广告ID
        const  val HOT_START_ID = "YOUR_TOPON_HOT_START_PLACEMENT_ID"
        // 自渲染信息流大图
        const  val NATIVE_ID = "YOUR_TOPON_NATIVE_PLACEMENT_ID"
        // toponBanner 广告
        const  val BANNER_ID = "YOUR_TOPON_BANNER_PLACEMENT_ID"
        // toponSplash 广告
        const  val SPLASH_ID_ALT = "YOUR_TOPON_SPLASH_PLACEMENT_ID"
        // topon 热启动开屏广告ID
        const  val HOT_START_ID_ALT = "YOUR_TOPON_HOT_START_PLACEMENT_ID"
        // 自渲染信息流大图
        const  val NATIVE_ID_ALT = "YOUR_TOPON_NATIVE_PLACEMENT_ID"
        // toponBanner 广告
        const  val BANNER_ID_ALT = "YOUR_TOPON_BANNER_PLACEMENT_ID"
        // topon 插屏广告
        const  val INTERSTITIAL_ID_ALT = "YOUR_TOPON_INTERSTITIAL_PLACEMENT_ID"

        // TopOn广告平台
        const val PLATFORM_NAME = "topon"
        /**
         * These are ad network ids as the SDK reports them in ATAdInfo.networkFirmId. Their values
         * are all distinct, and each one has its own branch in getNetworkFirmName.
         */
        const val KUAISHOU_FIRM_ID = 28
        const val MTG_FIRM_ID = 6
        const val TOPON_FIRM_ID = 66
        const val LIUSHI_FIRM_ID = 101461
        const val GROMORE_FIRM_ID = 101416
        const val FUNLINK_FIRM_ID = 101661
        const val KEDA_XUNFEI_FIRM_ID = 101568
        const val MEISHU_FIRM_ID = 101554
        const val ADMOB_FIRM_ID = 2
        const val TENCENT_FIRM_ID = 8
        const val ZHANSHANJIA_FIRM_ID = 15
        const val ZHUANYOU_FIRM_ID = 74
        const val BAIDU_FIRM_ID = 22
        const val UBIX_FIRM_ID = 101802
        const val PANGLE_FIRM_ID = 50
        const val BEIZI_FIRM_ID = 101415
        const val ZHANGYU_FIRM_ID = 101417
        const val TIANMU_FIRM_ID = 101557
        const val TAPTAP_FIRM_ID = 69
        const val FANWEI_FIRM_ID = 101803
        /**
         * APP_KEY_ALT and APP_ID_ALT equal APP_KEY and APP_ID. INTERSTITIAL_ID supplies the
         * instance property interstitialId.
         */
        const val APP_KEY_ALT = "YOUR_TOPON_APP_KEY"
        const val APP_ID_ALT = "YOUR_TOPON_APP_ID"
        const val INTERSTITIAL_ID = "YOUR_TOPON_INTERSTITIAL_PLACEMENT_ID"

        const val AD_DEBUG = false
        /**
         * LOAD_TIMEOUT and HOT_LOAD_TIMEOUT are both 5000, while COLD_LOAD_TIMEOUT is 7000.
         */
        const val LOAD_TIMEOUT = 5000
        const val HOT_LOAD_TIMEOUT = 5000
        const val COLD_LOAD_TIMEOUT = 7000

        @JvmStatic
        fun getNetworkFirmName(networkFirmId: Int) : String{
            var networkFirmName = ""
            when (networkFirmId) {
                GROMORE_FIRM_ID -> {
                    networkFirmName = "Gromore"
                }
                KUAISHOU_FIRM_ID -> {
                    networkFirmName = "快手"
                }
                MEISHU_FIRM_ID -> {
                    networkFirmName = "美数"
                }
                ZHUANYOU_FIRM_ID -> {
                    networkFirmName = "趣盟"
                }
                FUNLINK_FIRM_ID -> {
                    networkFirmName = "FunLink"
                }
                TOPON_FIRM_ID -> {
                    networkFirmName = "TopOn广告"
                }
                LIUSHI_FIRM_ID -> {
                    networkFirmName = "萤石"
                }
                KEDA_XUNFEI_FIRM_ID -> {
                    networkFirmName = "科大讯飞"
                }
                ADMOB_FIRM_ID -> {
                    networkFirmName = "Admob"
                }
                TENCENT_FIRM_ID -> {
                    networkFirmName = "腾讯"
                }
                ZHANSHANJIA_FIRM_ID -> {
                    networkFirmName = "穿山甲"
                }
                BAIDU_FIRM_ID -> {
                    networkFirmName = "百度"
                }
                UBIX_FIRM_ID -> {
                    networkFirmName = "UBIX"
                }
                PANGLE_FIRM_ID -> {
                    networkFirmName = "Pangle"
                }
                BEIZI_FIRM_ID -> {
                    networkFirmName = "倍孜"
                }
                ZHANGYU_FIRM_ID -> {
                    networkFirmName = "章鱼"
                }
                TIANMU_FIRM_ID -> {
                    networkFirmName = "天目"
                }
                MTG_FIRM_ID -> {
                    networkFirmName = "MTG"
                }
                TAPTAP_FIRM_ID -> {
                    networkFirmName = "TapTap"
                }
                FANWEI_FIRM_ID -> {
                    networkFirmName = "泛为"
                }
            }
            return networkFirmName
        }
    }
}

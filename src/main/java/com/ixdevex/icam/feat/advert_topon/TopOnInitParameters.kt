package com.ixdevex.icam.feat.advert_topon

/**
 * 广告初始化参数。
 */
object TopOnInitParameters {
    /** 广告 App ID */
    @JvmStatic
    var appId: String? = ""

    /** 广告 App Key */
    @JvmStatic
    var appKey: String? = ""

    /**
     * SDK 是否已初始化。
     *
     * false 时加载广告直接回调失败。
     */
    @JvmStatic
    var initSdk: Boolean = false

    /** 是否测试模式 */
    @JvmStatic
    var testMode: Boolean? = false
}

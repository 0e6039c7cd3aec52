package com.tg.icam.core.feat.advert

import com.ixdevex.icam.feat.advert_topon.bean.ServicePromotion

/**
 * The app's own ad settings from the cloud: which ad places are on ([list]) and, per place, when
 * its ad may show ([config]).
 */
data class TGAdBean(
    var list: List<String>? = null,
    var servicePromotion: ServicePromotion? = null,
    var config: Map<String, AdShowRule>? = null
) {
    data class AdShowRule(
        var showOnce: Int? = null,
        var coldLoadShow: Int? = null,
        var liveLoadShow: Int? = null,
        var hotInterstitialShow: Int? = null,
        var anyShow: Int? = null,
        var refreshTime: Int? = null,
        var refreshRate: Int? = null,
        var feedbackBtnShow: Int? = null,
        var showFeedbackBtnDelayTime: Int? = null,
        var bgLoadTime: Int? = null
    )

    fun isContainAd(key: String): Boolean = list?.contains(key) == true

    /** Whether the ad of [key] shows only once. */
    fun showOnce(key: String): Boolean = config?.get(key)?.showOnce == 1

    /** A rule that is not given lets the ad show. */
    fun coldLoadShow(key: String): Boolean = config?.get(key)?.coldLoadShow != 0

    fun liveLoadShow(key: String): Boolean = config?.get(key)?.liveLoadShow != 0

    fun hotInterstitialShow(key: String): Boolean = config?.get(key)?.hotInterstitialShow != 0

    /** Whether the ad may show on a return from any page, not only from live view. */
    fun anyShow(key: String): Boolean = config?.get(key)?.anyShow == 1

    /** Milliseconds before the ad may show again; 0 when not given. */
    fun adRefreshTime(key: String): Int = config?.get(key)?.refreshTime ?: 0

    /** Percent chance that the ad shows once the refresh time has passed; 0 when not given. */
    fun adRefreshRate(key: String): Int = config?.get(key)?.refreshRate ?: 0

    /** Whether the ad of [key] gets the app's feedback button. */
    fun feedbackBtnShow(key: String): Boolean = config?.get(key)?.feedbackBtnShow == 1

    /** Milliseconds after the ad shows before its feedback button appears; 0 when not given. */
    fun showFeedbackBtnDelayTime(key: String): Int = config?.get(key)?.showFeedbackBtnDelayTime ?: 0

    /** Milliseconds between the background loads of the ad of [key]; 0 when not given. */
    fun bgLoadTime(key: String): Int = config?.get(key)?.bgLoadTime ?: 0
}

package com.ixdevex.icam.feat.advert

import android.content.Context

/** Sets up one ad platform's SDK. */
interface AdvertInitializer {
    fun init(context: Context, config: AdvertSdkConfig, appId: String, appKey: String?, initChecker: AdInitChecker?)
}

/** Says whether the named platform may be set up now. */
fun interface AdInitChecker {
    fun initAd(platform: String): Boolean
}

data class AdvertSdkConfig(
    val individuationEnabled: Boolean,
    val testMode: Boolean? = false
) {
    /** The OAID is used only for personalised ads. */
    fun isCanUseOaid(): Boolean = individuationEnabled
}

fun interface AdvertDeviceInfoCallback {
    fun deviceInfo(deviceInfo: String?)
}

fun interface AdErrorListener {
    fun onError(code: String?, message: String?)
}

enum class AdShowMode {
    AD_MODE_BIG,
    AD_MODE_SMALL
}

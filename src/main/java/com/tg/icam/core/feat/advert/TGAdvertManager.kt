/*
 * Sets up and fronts the advert feature. Setup writes app id, host, channel flag and user token
 * into the shared HttpConfigurations singleton and starts logging, then hands over to
 * AdvertManager. Each create method asks AdvertManager.getAdvertEnable before delegating to it.
 * init runs preInit before AdvertManager.init, so the network settings exist before that call.
 * Device ids arrive later through an AdvertHelper callback, and an accepted OAID is passed to
 * TopOnThirdSDKInit and kept in OAID.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.AdErrorListener
import com.ixdevex.icam.feat.advert.AdvertDeviceInfoCallback
import com.ixdevex.icam.feat.advert.AdvertHelper
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGBannerAdvert
import com.ixdevex.icam.feat.advert.TGInterstitialAdvert
import com.ixdevex.icam.feat.advert.TGNativeAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.ixdevex.icam.feat.advert_topon.TopOnAdvertInitializer
import com.ixdevex.icam.feat.advert_topon.TopOnThirdSDKInit
import com.tg.ad.core.common.network.http.HttpConfigurations
import com.tg.icam.appcommon.android.PreferenceUtil
import com.tg.icam.appcommon.android.StringUtils
import com.tg.icam.appcommon.android.TGApplication
import com.tg.icam.appcommon.android.TGLog
import org.json.JSONObject

object TGAdvertManager {

    /**
     * OAID last reported by the device id helper
     */
    var OAID: String? = null

    fun localConfigDebug(load: Boolean, config: String) {
        AdGlobalConfig.localConfigDebug(load, config)
    }

    fun preInit(context: Context, appId: String, testMode: Boolean? = false, host: String? = "") {
        // requireAd is reset to false on every preInit call, before any other setup.
        AdGlobalConfig.getInstance().requireAd = false
        // Only an Application context gets TGApplication, the testMode global, TGLog and the appId
        // fallback. Any other Context, such as an Activity, skips all four, so the appId argument
        // is then only logged.
        if (context is Application) {
            TGApplication.init(context as Application)
            TGApplication.getInstance().putGlobalObject("testMode", testMode)
            // A null testMode is treated as false for logging.
            TGLog.init(context, testMode ?: false)
            TGLog.i(
                "TGAdvertLog",
                "HttpConfigurations.getInstance().appId: ${HttpConfigurations.getInstance().appId}"
            )
            // An appId already held by HttpConfigurations wins, and the argument only fills an
            // empty one.
            if (StringUtils.isEmpty(HttpConfigurations.getInstance().appId)) {
                HttpConfigurations.getInstance().appId = appId
            }
        }
        TGLog.i(
            "TGAdvertLog",
            "TGAdvertManager init appId: $appId ,context: $context testMode = $testMode host = $host"
        )
        // The host is stored even when empty and replaced below in that case, so a non-empty host
        // argument always overrides the saved preference.
        HttpConfigurations.getInstance().host = host
        HttpConfigurations.getInstance().setGoogleChannel(false)

        // For an empty or null host, the saved "pre_sever_open_api_url" preference is tried first,
        // then a default picked by testMode == true. For example, testMode null with no saved
        // value picks the non-test default.
        if (StringUtils.isEmpty(host)) {
            var severHost = PreferenceUtil.getString(context, "pre_sever_open_api_url")
            if (StringUtils.isEmpty(severHost)) {
                severHost = if (testMode == true) {
                    "https://openapi-test.example"
                } else {
                    "https://openapi-cn01.example"
                }
            }
            HttpConfigurations.getInstance().host = severHost
        }

        TGAdvertConfig.setUserToken(context)

    }
    /**
     * Calling AdvertManager.init without preInit would leave the host, appId and logging unset.
     */
    fun init(context: Context, appId: String, testMode: Boolean? = false, host: String? = "") {

        preInit(context, appId, testMode, host)

        AdvertManager.init(context, appId, testMode)
    }

    fun gatherConsent(activity: Activity, adErrorListener: AdErrorListener) {
        AdvertHelper.gatherConsent(activity, adErrorListener)
    }

    /**
     * showSplash splash
     *
     * @param activity
     * @param container to which layout
     * @param coldMode
     * @param splashId
     */
    fun createSplashAdvert(
        activity: Activity,
        container: ViewGroup? = null,
        coldMode: Boolean,
        splashId: String,
        callBack: TGSplashAdvertEventCallback? = null
    ): TGSplashAdvert? {
        // When adverts are disabled this returns null and nothing is created, so callers must
        // handle a null splash. The other create methods follow the same rule.
        return if (AdvertManager.getAdvertEnable()) {
            AdvertManager.createSplashAdvert(
                activity,
                container,
                coldMode,
                splashId,
                callBack
            )
        } else {
            null
        }
    }

    /**
     * create interstitial
     *
     * @param activity
     * @param container to which container
     * @param interstitialAdId ad placement id
     */
    fun createInterstitialAdvert(
        activity: Activity,
        container: ViewGroup? = null,
        interstitialAdId: String,
        callBack: TGAdvertEventCallback? = null
    ): TGInterstitialAdvert? {
        return if (AdvertManager.getAdvertEnable()) {
            AdvertManager.createInterstitialAdvert(activity, container, interstitialAdId, callBack)
        } else {
            null
        }
    }

    /**
     * createNativeAdvert
     *
     * @param activity
     * @param nativeId ad placement id
     */
    fun createNativeAdvert(
        activity: Activity? = null,
        nativeId: String,
        callBack: TGAdvertEventCallback
    ): TGNativeAdvert? {
        return if (AdvertManager.getAdvertEnable()) {
            AdvertManager.createNativeAdvert(activity, nativeId, callBack)
        } else {
            null
        }
    }


    /**
     *
     * @param activity
     * @param container to which container
     * @param bannerId ad placement id
     */
    fun createBannerAdvert(
        activity: Activity,
        container: ViewGroup? = null,
        bannerId: String,
        callBack: TGAdvertEventCallback
    ): TGBannerAdvert? {
        return if (AdvertManager.getAdvertEnable()) {
            AdvertManager.createBannerAdvert(activity, container, bannerId, callBack)
        } else {
            null
        }
    }

    /**
     * Clearing goes entirely through AdvertManager, and this object keeps no per-advert state of
     * its own.
     */
    fun clearAllAdvert() {
        AdvertManager.clearAllAdvert()
    }

    /**
     * TG Set Up oaid
     */
    fun getDeviceIds(context: Context) {
        // TGApplication is initialised here too, so this can run before preInit when given an
        // Application.
        if (context is Application) {
            TGApplication.init(context as Application)
        }
        // The ids arrive through onIdsValid, which may be called after this method returns. ids is
        // parsed as JSON holding an "OAID" string.
        AdvertHelper.getInstance().getDeviceIds(context, object : AdvertHelper.AppIdsUpdater {
            override fun onIdsValid(ids: String) {
                TGLog.i("TGAdvertLog", "onIdsValid [setOaid] $ids")
                if(StringUtils.isEmpty(ids)) return
                try {
                    // A non-JSON string or a missing "OAID" key throws here. The exception is
                    // logged below and nothing is stored.
                    val jsonObject = JSONObject(ids)
                    val oaid = jsonObject.getString("OAID")
                    TGLog.i("TGAdvertLog", "OAID: $oaid")
                    // An empty OAID or this all-zero pattern returns early, leaving both
                    // TopOnThirdSDKInit and the OAID property unchanged.
                    if (StringUtils.isEmpty(oaid) || oaid == "00000000-0000-0000-0000-000000000000") {
                        return
                    }
                    // The SDK is updated before the local property, so both hold the same accepted
                    // value once this callback finishes.
                    TopOnThirdSDKInit.setOaid(oaid)
                    TGAdvertManager.OAID = oaid
                } catch (e: Exception) {
                    e.printStackTrace()
                    TGLog.i("TGAdvertLog", "Exception: ${e.message}")
                }
            }
        })
    }

    /**
     * setOaid
     */
    fun setOaid(oaid: String) {
        TGLog.i("TGAdvertLog", "[setOaid] $oaid")
        // Unlike getDeviceIds, this skips the empty and zero checks and passes the value straight
        // through.
        TopOnThirdSDKInit.setOaid(oaid)
    }

    /**
     * getDeviceInfo
     */
    fun getDeviceInfo(context: Context, advertDeviceInfoCallback: AdvertDeviceInfoCallback) {
        TopOnAdvertInitializer.getDeviceInfo(context, advertDeviceInfoCallback)
    }

    /**
     * changeUser
     */
    fun updateUserInfo(userId: Int, token: String) {
        // The user id and token are replaced together in HttpConfigurations, and requests that
        // read them afterwards use the new user.
        HttpConfigurations.getInstance().setUserId(userId)
        HttpConfigurations.getInstance().setUserToken(token)
    }

    /**
     * setLanguage
     * Sets the language used for network requests
     * @param language
     */
    fun setLanguage(language: String) {
        TGLog.i("TGAdvertLog", "[setLanguage] $language")
        // The language goes into HttpConfigurations only, so it applies to network requests made
        // after this call.
        HttpConfigurations.getInstance().setLanguage(language)
    }
}

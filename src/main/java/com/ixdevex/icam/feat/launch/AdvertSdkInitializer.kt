/*
 * Starts the advert manager as a startup task, in the main process only, after a named MMKV task.
 * create picks test or production mode from a stored environment name and takes a stored API URL
 * over the default host. It then selects one of two built-in JSON ad configurations and passes
 * language, configuration and settings to TGAdvertManager in that order. Both overridden flags
 * make the task run on the main thread, and the main thread waits for it.
 */
package com.ixdevex.icam.feat.launch

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.blankj.utilcode.util.ProcessUtils
import com.rousetime.android_startup.AndroidStartup
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.core.backend.service.api.CoreApiUrl
import com.brirolin.core.backend.service.ep.Env
import com.tg.appcommon.android.LanguageUtils
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.TGAdvertManager
import com.tg.login.helper.AppsHelper

class AdvertSdkInitializer : AndroidStartup<String>() {

    /**
     * Names the startup task that must finish before this one runs.
     */
    override fun dependenciesByName(): List<String> {
        return listOf("com.tg.ad.core.common.initializer.MMKVInitializer")
    }

    /**
     * In other processes it returns at once without touching the SDK. The returned string is only
     * a result value: the simple class name there and the fully qualified name on the normal path.
     */
    override fun create(context: Context): String {
        if (!ProcessUtils.isMainProcess()) {
            return javaClass.simpleName
        }
        val applicationContext : Context? = context.applicationContext
        // Guarded by an is-check, so a context that is not an Application skips this init.
        if (applicationContext is Application){
            TGApplicationBase.init(applicationContext)
        }
        // True only when the stored environment parses to Env.TEST. An empty or unknown name gives
        // PRODUCT, so production is the default, and the flag also picks appId.
        val testMode: Boolean = currentEnv(context.applicationContext as Application) == Env.TEST
        val appId: String = if (testMode) "YOUR_TEST_APP_ID" else "YOUR_APP_ID"
        var host: String = CoreApiUrl.TG_OPEN_API_HOST
        // host still holds the default when the log below runs, so the log line shows both the
        // stored URL and the default host.
        val preOpenApiUrl = PreferenceUtil.getString(context , "pre_sever_open_api_url")
        val language : String? = LanguageUtils.getLanguage(context)
        Log.i(
            "TGAdvertLog",
            "AdvertSdkInitializer testMode = " + testMode
                    + " openAPIUrl = " + preOpenApiUrl
                    + " host = " + host
                    + " language = " + language
                    + " appId = " + appId
        )
        // A non-empty stored URL replaces the default host, and an empty or null one keeps
        // CoreApiUrl.TG_OPEN_API_HOST.
        if (!TextUtils.isEmpty(preOpenApiUrl)) {
            host = preOpenApiUrl!!
        }
        // Default JSON config: global, cold-start and hot-start switches and timeouts, then one
        // "topon" platform whose placements each map an adId to a 3rdId with their own switch,
        // interval and timeouts.
        var localAdConfig : String = "{\"globalAdSwitch\":1,\"coldStartAdSwitch\":1,\"coldStartAdShowInterval\":300,\"coldStartAdLoadTimeoutMs\":7000,\"backupAdSwitch\":1,\"hotStartAdSwitch\":1,\"hotStartAdShowIInterval\":300,\"hotStartAdLoadTimeoutMs\":4000,\"hotStartAdSwitchTimeoutMs\":6000,\"platforms\":[{\"name\":\"topon\",\"appId\":\"YOUR_TOPON_APP_ID\",\"appKey\":\"YOUR_TOPON_APP_KEY\",\"placements\":[{\"adId\":\"b65d4c4c46b807\",\"adType\":\"splash\",\"3rdId\":\"b65d4c4c46b807\",\"switch\":1,\"showIntervalMs\":6000,\"loadTimeoutMs\":5000,\"switchTimeoutMs\":6000},{\"adId\":\"b65d4c4d63f145\",\"adType\":\"splash\",\"3rdId\":\"b65d4c4d63f145\",\"switch\":1,\"showIntervalMs\":6000,\"loadTimeoutMs\":5000,\"switchTimeoutMs\":6000},{\"adId\":\"b67417670a1f9e\",\"adType\":\"native\",\"3rdId\":\"b67417670a1f9e\",\"switch\":1,\"showIntervalMs\":86400000,\"loadTimeoutMs\":5000,\"switchTimeoutMs\":6000},{\"adId\":\"b67a5d56474fcb\",\"adType\":\"native\",\"3rdId\":\"b67a5d56474fcb\",\"switch\":1,\"showIntervalMs\":86400000,\"loadTimeoutMs\":5000,\"switchTimeoutMs\":6000},{\"adId\":\"b67a5d54b24f78\",\"adType\":\"native\",\"3rdId\":\"b67a5d54b24f78\",\"switch\":1,\"showIntervalMs\":86400000,\"loadTimeoutMs\":5000,\"switchTimeoutMs\":6000},\n" +
                "{\"adId\":\"b674176eb57fd7\",\"adType\":\"native\",\"3rdId\":\"b674176eb57fd7\",\"switch\":1,\"showIntervalMs\":86400000,\"loadTimeoutMs\":5000,\"switchTimeoutMs\":6000},\n" +
                "{\"adId\":\"b67a5d58579532\",\"adType\":\"interstitial\",\"3rdId\":\"b67a5d58579532\",\"switch\":1,\"showIntervalMs\":86400000,\"loadTimeoutMs\":5000,\"switchTimeoutMs\":6000},\n" +
                "{\"3rdId\":\"b666124cdc0af0\",\"adId\":\"b666124cdc0af0\",\"adType\":\"banner\",\"loadTimeoutMs\":5000,\"showIntervalMs\":86400000,\"switch\":1,\"switchTimeoutMs\":10000},{\"3rdId\":\"b66c6b3c371164\",\"adId\":\"b66c6b3c371164\",\"adType\":\"banner\",\"loadTimeoutMs\":5000,\"showIntervalMs\":86400000,\"switch\":1,\"switchTimeoutMs\":30000},\n" +
                "{\"3rdId\":\"b65f10c7c6a7aa\",\"adId\":\"b65f10c7c6a7aa\",\"adType\":\"banner\",\"loadTimeoutMs\":5000,\"showIntervalMs\":86400000,\"switch\":1,\"switchTimeoutMs\":30000}]}]}";
        // When isQmsyApp() is true the whole string is replaced. Several adIds match the default
        // list but map to different 3rdId values, for example b65d4c4c46b807.
        if (AppsHelper.isQmsyApp())
        {
            localAdConfig = "{\"globalAdSwitch\":1,\"coldStartAdSwitch\":1,\"coldStartAdShowInterval\":300,\"coldStartAdLoadTimeoutMs\":6000,\"backupAdSwitch\":0,\"hotStartAdSwitch\":1,\"hotStartAdShowIInterval\":60,\"hotStartAdLoadTimeoutMs\":4000,\"hotStartAdSwitchTimeoutMs\":6000,\"platforms\":[{\"name\":\"topon\",\"appId\":\"YOUR_QMSY_TOPON_APP_ID\",\"appKey\":\"YOUR_QMSY_TOPON_APP_KEY\",\"placements\":[{\"adId\":\"b65d4c4c46b807\",\"adType\":\"splash\",\"3rdId\":\"b1fieiurn9a86d\",\"switch\":1,\"showIntervalMs\":6000,\"loadTimeoutMs\":5000,\"switchTimeoutMs\":6000},{\"adId\":\"b65d4c4d63f145\",\"adType\":\"splash\",\"3rdId\":\"b1fieiurn99t3v\",\"switch\":1,\"showIntervalMs\":6000,\"loadTimeoutMs\":5000,\"switchTimeoutMs\":6000},{\"3rdId\":\"b666125ef16bbc\",\"adId\":\"b666124cdc0af0\",\"adType\":\"banner\",\"loadTimeoutMs\":5000,\"showIntervalMs\":90000,\"switch\":1,\"switchTimeoutMs\":30000},{\"3rdId\":\"b66c6b3c68cfdb\",\"adId\":\"b66c6b3c371164\",\"adType\":\"banner\",\"loadTimeoutMs\":5000,\"showIntervalMs\":90000,\"switch\":1,\"switchTimeoutMs\":30000},{\"3rdId\":\"b1fieiurn9a52d\",\"adId\":\"b65f10c7c6a7aa\",\"adType\":\"banner\",\"loadTimeoutMs\":5000,\"showIntervalMs\":90000,\"switch\":1,\"switchTimeoutMs\":30000},{\"3rdId\":\"b67aeeec11b1e7\",\"adId\":\"b67a5d58579532\",\"adType\":\"interstitial\",\"loadTimeoutMs\":5000,\"showIntervalMs\":90000,\"switch\":1,\"switchTimeoutMs\":30000},{\"3rdId\":\"b67aeee9e8e7d6\",\"adId\":\"b67a5d56474fcb\",\"adType\":\"native\",\"loadTimeoutMs\":5000,\"showIntervalMs\":90000,\"switch\":1,\"switchTimeoutMs\":30000},{\"3rdId\":\"b67aeee639fd4e\",\"adId\":\"b67a5d537d8c93\",\"adType\":\"native\",\"loadTimeoutMs\":5000,\"showIntervalMs\":90000,\"switch\":1,\"switchTimeoutMs\":30000},{\"3rdId\":\"b67aeee8f3a563\",\"adId\":\"b67a5d54b24f78\",\"adType\":\"native\",\"loadTimeoutMs\":5000,\"showIntervalMs\":90000,\"switch\":1,\"switchTimeoutMs\":30000}]}]}"
        }

        TGLog.i("TGAdvertLog" , "localAdConfig = $localAdConfig")
        // TGAdvertManager is a Kotlin object, so these calls configure one shared instance, with
        // language and local config set before init.
        val manager : TGAdvertManager = TGAdvertManager
        manager.setLanguage(language!!)
        manager.localConfigDebug(false , localAdConfig)
        manager.init(context.applicationContext!!  , appId, testMode, host)
        return AdvertSdkInitializer::class.java.name
    }

    /**
     * With waitOnMainThread also true, create runs on the main thread and that thread blocks until
     * it finishes.
     */
    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }

    /**
     * An empty stored name becomes "PRODUCT", and a name that Env.valueOf rejects is caught,
     * logged and also yields Env.PRODUCT. Example: a stored "TEST" returns Env.TEST, and a stored
     * "foo" returns Env.PRODUCT.
     */
    private fun currentEnv(application: Application): Env {
        var preChoseEnvName = PreferenceUtil.getString(
            application,
            "com.tg.app.SP_PRE_CHOSE_API_ENV", ""
        )
        TGLog.i(
            "TGAdvertLog",
            "[initApp][env-setting] preChoseEnvName : $preChoseEnvName"
        )
        if (TextUtils.isEmpty(preChoseEnvName)) {
            preChoseEnvName = Env.PRODUCT.name
        }
        var preChoseEnv: Env
        preChoseEnv = try {
            Env.valueOf(preChoseEnvName!!)
        } catch (t: Throwable) {
            TGLog.i(
                "TGAdvertLog",
                "[initApp][env-setting] error while parse : $t"
            )
            Env.PRODUCT
        }
        TGLog.i("TGAdvertLog", "[initApp][env-setting] preChoseEnv : $preChoseEnv")
        return preChoseEnv
    }

}

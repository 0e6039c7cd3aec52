package com.tg.icam.core.feat.advert

import android.content.Context
import com.google.gson.Gson
import com.ixdevex.icam.feat.advert.PRE_TOKEN
import com.ixdevex.icam.feat.advert.PRE_USER_ID
import com.tg.ad.core.common.network.http.HttpConfigurations
import com.tg.ad.core.common.network.request.AdHttp
import com.tg.ad.core.common.network.response.Resp
import com.tg.icam.appcommon.android.PreferenceUtil
import com.tg.icam.appcommon.android.TGLog

/**
 * Ad configuration objects kept as JSON in the app's settings, and the cloud request for the ad
 * platform configuration.
 */
object TGAdvertConfig {
    private const val TAG = "TGAdvertLog_TGAdvertConfig"
    private const val AD_CONFIG_PATH = "/app/ad/config"
    private val gson = Gson()

    /** The object saved under the name of its class. */
    @JvmStatic
    fun <T> getAdObject(context: Context, clazz: Class<T>): T? = getAdObject(context, clazz.name, clazz)

    @JvmStatic
    fun <T> getAdObject(context: Context, key: String, clazz: Class<T>): T? {
        val json = PreferenceUtil.getString(context, key)
        if (json.isNullOrEmpty()) return null
        return runCatching { gson.fromJson(json, clazz) }.getOrNull()
    }

    @JvmStatic
    fun saveAdObject(context: Context, value: Any?) {
        if (value != null) saveAdObject(context, value.javaClass.name, value)
    }

    @JvmStatic
    fun saveAdObject(context: Context, key: String, value: Any?) {
        PreferenceUtil.setString(context, key, if (value == null) "" else gson.toJson(value))
    }

    /** Asks the cloud for the ad platform configuration; [callback] gets null when it fails. */
    @JvmStatic
    fun require(context: Context, callback: (Resp<TGADConfigEntity?>?) -> Unit) {
        val host = HttpConfigurations.getInstance().host
        if (host.isNullOrEmpty()) {
            callback(null)
            return
        }
        AdHttp.build(host).path(AD_CONFIG_PATH).get { response ->
            TGLog.i(TAG, "require response = $response")
            callback(
                if (response.isSuccess()) Resp.success(response.parse(TGADConfigEntity::class.java))
                else Resp.error<TGADConfigEntity?>(response.code ?: -1, response.message ?: "")
            )
        }
    }

    /** Hands the signed-in user's id and token to the ad requests. */
    @JvmStatic
    fun setUserToken(context: Context) {
        HttpConfigurations.getInstance().userId = PreferenceUtil.getInt(context, PRE_USER_ID)
        HttpConfigurations.getInstance().setUserToken(PreferenceUtil.getString(context, PRE_TOKEN))
    }
}

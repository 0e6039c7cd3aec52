package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.content.Context
import org.json.JSONObject

/**
 * Device ids and consent for the ad platforms. This host has no advertising-id provider, so the
 * OAID it reports is empty, and no consent form applies, so consent never fails.
 */
class AdvertHelper private constructor() {
    interface AppIdsUpdater {
        fun onIdsValid(ids: String)
    }

    fun getDeviceIds(context: Context, updater: AppIdsUpdater) {
        updater.onIdsValid(JSONObject().put("OAID", "").toString())
    }

    companion object {
        private val instance = AdvertHelper()

        @JvmStatic
        fun getInstance(): AdvertHelper = instance

        @JvmStatic
        fun gatherConsent(activity: Activity, adErrorListener: AdErrorListener) {
        }
    }
}

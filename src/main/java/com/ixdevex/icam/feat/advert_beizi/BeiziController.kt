/*
 * Answers the BeiZis SDK's permission queries: OAID use follows the given AdvertSdkConfig, phone
 * state is refused, and GAID, location and Wi-Fi state are always allowed.
 */
package com.ixdevex.icam.feat.advert_beizi

import com.beizi.fusion.BeiZiCustomController
import com.ixdevex.icam.feat.advert.AdvertSdkConfig

class BeiziController(val config: AdvertSdkConfig): BeiZiCustomController() {
    override fun isCanUseOaid(): Boolean {
        return config.isCanUseOaid()
    }

    override fun isCanUseGaid(): Boolean {
        return true
    }

    override fun isCanUseLocation(): Boolean {
        return true
    }

    override fun isCanUsePhoneState(): Boolean {
        return false
    }

    override fun isCanUseWifiState(): Boolean {
        return true
    }

}

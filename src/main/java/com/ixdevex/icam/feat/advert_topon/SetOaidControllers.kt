package com.ixdevex.icam.feat.advert_topon

import cn.evvitra.ad.inland.base.util.init.EvvitraPrivateController
import com.ptg.adsdk.lib.PtgCustomController

/** Hands the device's OAID to the Evvitra SDK. */
class SetOaidEvvitraController : EvvitraPrivateController() {
    override fun getDevOaid(): String? = TopOnThirdSDKInit.deviceOAID
}

/** Hands the device's OAID to the PTG SDK. */
class SetOaidPtgController : PtgCustomController() {
    override fun getDevOaid(): String? = TopOnThirdSDKInit.deviceOAID
}

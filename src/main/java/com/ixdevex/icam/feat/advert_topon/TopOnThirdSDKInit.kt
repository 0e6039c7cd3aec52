/*
 * Stores a device OAID and passes it to several third-party ad SDKs, and picks a margin for a
 * native ad view from its parent container. setOaid saves the value in deviceOAID, forwards it to
 * the BeiZi init manager, and then registers new controller objects with the Evvitra and Ptg SDKs.
 * init only writes a log line.
 */
package com.ixdevex.icam.feat.advert_topon

import android.content.Context
import cn.evvitra.ad.topon.adapter.EvvitraTopOnInitManager
import com.ixdevex.icam.feat.advert_topon.custom.adapter.BeiZiATInitManager
import com.meishu.sdk.core.view.TouchAdContainer
import com.ptg.adsdk.lib.PtgAdSdk
import com.tg.icam.appcommon.android.StringUtils
import com.tg.icam.appcommon.android.TGLog

object TopOnThirdSDKInit {
    @JvmStatic
    var deviceOAID: String? = ""

    fun init(context: Context) {
        TGLog.i(
            "TGAdvertLog",
            "TopOnThirdSDKInit"
        )
    }

    fun setOaid(oaid: String) {
        TGLog.i(
            "TGAdvertLog",
            "TopOnThirdSDKInit-[setOaid] $oaid"
        )
        // Empty input and the all-zero UUID string return before any state changes, so deviceOAID
        // and the SDK controllers keep what they held before.
        if (StringUtils.isEmpty(oaid) || oaid == "00000000-0000-0000-0000-000000000000") return
        deviceOAID = oaid
        BeiZiATInitManager.getInstance().setOaid(oaid)
        EvvitraTopOnInitManager.setCreatePrivateController(
            SetOaidEvvitraController()
        )
        PtgAdSdk.setPtgCustomController(SetOaidPtgController())
    }

    fun getMineViewMargin(tgNativeView: TGNativeView): Int {
        // Only the immediate parent is checked: a TouchAdContainer gives 0, and any other parent
        // gives 20.
        return if (tgNativeView.parent is TouchAdContainer) 0 else 20
    }
}

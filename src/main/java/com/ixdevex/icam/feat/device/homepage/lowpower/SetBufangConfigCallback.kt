package com.ixdevex.icam.feat.device.homepage.lowpower

import com.tg.helper.ThinkModelHelper

/**
 * The answer to a bufang write through the thing model: once the device holds the new values, the
 * page reads them back, so its state shows what the device keeps.
 */
open class SetBufangConfigCallback(
    val isFromDefault: Boolean,
    private val viewModel: LowPowerHomePageViewModel,
) : ThinkModelHelper.ThinkModelCallBack<Map<String, Any>>() {

    override fun success(bean: Map<String, Any>?) {
        viewModel.getBufangConfig()
    }
}

package com.brirolin.feature.device.binding.group

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson

/**
 * One node of the binding configuration: a group with children opens the type list, a leaf
 * runs the binding flow of its type (ConfigurationPlatform's "way_ap", "way_reverse_qrcode", ...).
 */
class BindingDeviceGroup {
    var name: String? = null
    var desc: String? = null
    var icon: String? = null
    var type: String? = null
    var child: List<BindingDeviceGroup>? = null
    var extra: Extra? = null

    class Extra {
        var guideTitle: String? = null
        var guideDesc: String? = null
        var guideImage: String? = null
        var guideCheckedText: String? = null
        var failedTitle: String? = null
        var failedDesc: String? = null
            get() = field ?: failedTips
        var failedImage: String? = null
        /** The failure text of a way that gives no failedDesc (the hotspot way's configuration). */
        var failedTips: String? = null
    }

    fun launch(activity: FragmentActivity, params: Bundle = Bundle()) {
        if (!child.isNullOrEmpty()) {
            activity.startActivity(
                Intent(activity, DeviceBindingTypeDistributionActivity::class.java)
                    .putExtra("param_device_group", Gson().toJson(this))
            )
        } else {
            BindingFlowFragment.start(activity, this, params)
        }
    }
}

/*
 * Shows the children of one device group for type-based binding. The group arrives as JSON in an
 * intent extra, is parsed with Gson, and its child list is handed to DeviceGroupAdapter in a
 * vertical list. Whether the group has a name decides two things: the title is hidden, and each
 * row gets its own fully rounded card.
 */
package com.brirolin.feature.device.binding.group

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.base.toolkit.StatusBarUtil
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.base.toolkit.Tips
import com.brirolin.base.toolkit.finishCancel
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.paddingStatusBar
import com.brirolin.base.toolkit.parse
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceTypeDistributionBinding
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity

@Destination(
    url = "router://brirolin-ai/binding/type",
    description = "设备添加|按类型添加分发"
)
class DeviceBindingTypeDistributionActivity: LifecycleComponentsActivity() {
    companion object {
        private const val TAG = "_DeviceBinding__DeviceBindingTypeDistributionActivity_"
    }

    private lateinit var viewBinding: ActivityBindingDeviceTypeDistributionBinding
    private var adapter: DeviceGroupAdapter? = null
    /**
     * True when the parsed group has a non-empty name. It hides the title and is passed to the
     * adapter as independentBackground.
     */
    private var hasGroupName = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        StatusNavUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.basic_neutral_variant_color_02)
        )
        val vb = ActivityBindingDeviceTypeDistributionBinding.inflate(layoutInflater)
        setContentView(vb.root)
        supportActionBar?.hide()
        // The back arrow closes with a cancel result, not OK.
        vb.top.left.onClicked {
            finishCancel(this)
        }
        StatusBarUtil.setLightStatusBar(this, true)
        vb.root.paddingStatusBar()
        viewBinding = vb
        val groupJson = intent.getStringExtra("param_device_group")
        // The let block yields the result of group?.child?.run, which is Unit only when both the
        // group and its child list are non-null. If the JSON parses to null or has no child list,
        // the value is null, so the error tip and cancel below run in those cases as well as when
        // the extra is missing.
        groupJson?.let {
            val group = Gson().parse(it, BindingDeviceGroup::class.java)
            hasGroupName = !TextUtils.isEmpty(group?.name)
            viewBinding.title.visibility = if (hasGroupName) View.GONE else View.VISIBLE
            group?.child?.run {
                this@DeviceBindingTypeDistributionActivity.adapter = DeviceGroupAdapter(this, hasGroupName)
                viewBinding.list.layoutManager = LinearLayoutManager(this@DeviceBindingTypeDistributionActivity, LinearLayoutManager.VERTICAL, false)
                viewBinding.list.adapter = this@DeviceBindingTypeDistributionActivity.adapter
            }
        } ?: run {
            Tips.show("ERROR: group data empty !")
            finishCancel(this)
        }
    }
}

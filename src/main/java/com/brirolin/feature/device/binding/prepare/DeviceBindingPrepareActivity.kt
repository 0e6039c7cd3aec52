/*
 * Shows a setup guide for a device group before pairing, built from a BindingDeviceGroup passed as
 * JSON in the param_device_group extra. When the extra is missing or the parsed group has no guide
 * title, the screen finishes with an OK result straight away, so guides without content are
 * skipped. Otherwise configureUi fills the title, HTML description, image and an optional
 * confirmation checkbox from the group's extra. The next button finishes OK only while the
 * checkbox is checked. Back, from the header or the key, finishes with a cancel result.
 */
package com.brirolin.feature.device.binding.prepare

import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.base.image.load.load
import com.brirolin.base.toolkit.StatusBarUtil
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.base.toolkit.finishCancel
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.paddingStatusBar
import com.brirolin.base.toolkit.parse
import com.brirolin.base.toolkit.visible
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDevicePrepareBinding
import com.brirolin.feature.device.binding.group.BindingDeviceGroup
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity

@Destination(
    description = "设备添加|配网引导",
    url = "router://brirolin-ai/binding/prepare"
)
class DeviceBindingPrepareActivity : LifecycleComponentsActivity() {

    private lateinit var binding: ActivityBindingDevicePrepareBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val statusBarColor = ContextCompat.getColor(
            this,
            R.color.basic_neutral_variant_color_02
        )
        StatusBarUtil.setLightStatusBar(this, true)
        StatusNavUtils.setStatusBarColor(this, statusBarColor)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val binding = ActivityBindingDevicePrepareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        binding.root.paddingStatusBar()
        // The field is stored before configureUi runs, because configureUi reads it.
        this.binding = binding
        intent.getStringExtra("param_device_group")?.also {
            val group = Gson().parse(it, BindingDeviceGroup::class.java)
            // A null parse result also lands here, since the safe calls turn the title into null.
            if (group?.extra?.guideTitle.isNullOrEmpty()) {
                finishOk()
            } else {
                configureUi(group)
            }
        } ?: finishOk()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishCancel()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun configureUi(group: BindingDeviceGroup?) {
        val binding = binding
        // 标题
        binding.title.text = group?.extra?.guideTitle
        // 返回
        binding.top.left.onClicked {
            finishCancel()
        }
        // 描述
        if (!TextUtils.isEmpty(group?.extra?.guideDesc)) {
            // The description is parsed as HTML and given LinkMovementMethod so links inside it
            // respond to taps. The isEmpty check above means the value is not null here.
            binding.desc.text = HtmlCompat.fromHtml(group?.extra?.guideDesc!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.desc.movementMethod = LinkMovementMethod.getInstance()
        }

        // 图片
        if (TextUtils.isEmpty(group?.extra?.guideImage)) {
            // The image view shows only when an image URL is given.
            binding.image.gone()
        } else {
            binding.image.visible()
            binding.image.load(group?.extra?.guideImage)
        }
        // checkbox
        if (TextUtils.isEmpty(group?.extra?.guideCheckedText)) {
            // Without checkbox text the confirmation is skipped. The hidden box is checked so the
            // click check on next still passes, and next starts enabled.
            binding.checked.gone()
            binding.checked.isChecked = true
            binding.next.isEnabled = true
        } else {
            binding.checked.visible()
            binding.checked.text = group?.extra?.guideCheckedText
            binding.checked.isChecked = false
            // With text, the user must tick the box, and the next button's enabled state follows
            // it.
            binding.checked.setOnCheckedChangeListener { button, isChecked ->
                binding.next.isEnabled = isChecked
            }
        }
        // 下一步
        binding.next.onClicked {
            // The checked state is tested again on click, so next does nothing unless the box is
            // ticked.
            if (binding.checked.isChecked) {
                finishOk()
            }
        }
    }

    companion object {
        private const val TAG = "_DeviceBinding__DeviceBindingPrepareActivity_"
    }
}

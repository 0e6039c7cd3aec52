/*
 * Shows the failure page after device network setup fails, optionally replacing the default title,
 * description and image with data from a device group passed as JSON. onCreate inflates the layout
 * and wires "next" to finish with an OK result and "home" to navigateToHome. It then parses
 * "param_device_group" and applies the failure info only when the group's extra has a non-empty
 * guideTitle. The back key is swallowed, so the two buttons are the only exits.
 */
package com.brirolin.feature.device.binding.result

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
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.parse
import com.brirolin.base.toolkit.visible
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceFailedBinding
import com.brirolin.feature.device.binding.group.BindingDeviceGroup
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity

@Destination(
    description = "设备添加|配网失败",
    url = "router://brirolin-ai/binding/result/fail"
)
internal class DeviceBindingFailedActivity : LifecycleComponentsActivity() {
    private lateinit var binding: ActivityBindingDeviceFailedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置主题色
        StatusNavUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.basic_neutral_variant_color_02)
        )

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ActivityBindingDeviceFailedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()


        binding.run {
            next.onClicked {
                finishOk()
            }

            home.onClicked {
                navigateToHome()
            }
        }

        // If the extra is missing or parse yields null, the layout's default content stays.
        intent.getStringExtra("param_device_group")?.let {
            Gson().parse(it, BindingDeviceGroup::class.java)?.run {
                // guideTitle is the gate: a group without it keeps the defaults even when
                // failedTitle, failedDesc or failedImage are set.
                if (TextUtils.isEmpty(extra?.guideTitle).not()) {
                    applyFailureInfo(this)
                }
            }
        }
    }

    /**
     * Each failure field is applied on its own, and a null or empty field leaves its view as laid
     * out.
     */
    private fun applyFailureInfo(deviceGroup: BindingDeviceGroup?) {
        deviceGroup?.run {
            extra?.run {
                if (TextUtils.isEmpty(failedTitle).not()) {
                    binding.title.text = failedTitle
                }
                if (TextUtils.isEmpty(deviceGroup?.extra?.failedDesc).not()) {
                    // TextUtils.isEmpty returns true for null, so the !! only runs on a non-empty
                    // string. The text is rendered as legacy HTML, and LinkMovementMethod makes
                    // its links tappable.
                    binding.desc.text = HtmlCompat.fromHtml(deviceGroup?.extra?.failedDesc!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    binding.desc.movementMethod = LinkMovementMethod.getInstance()
                }
                if (TextUtils.isEmpty(failedImage).not()) {
                    // The image view is made visible only when an image URL is present, then
                    // loaded.
                    binding.image.visible()
                    binding.image.load(failedImage)
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes back with no action, so the user must choose next or home.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private companion object {
        private const val TAG = "_DeviceBinding_DeviceBindingFailedActivity_"
    }
}

/*
 * Shows a dead-end screen saying the requested binding method is not supported, with the bind type
 * taken from the intent extra. The back button, the next button and the hardware back key all call
 * finishOk, so the caller gets the same result whichever one the user uses.
 */
package com.brirolin.feature.device.binding.result

import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import androidx.core.content.ContextCompat
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceTypeUnsupportedBinding
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity

@Destination(
    description = "设备添加|配网方式不支持",
    url = "router://brirolin-ai/binding/result/unsupported"
)
class DeviceBindingUnsupportedActivity : LifecycleComponentsActivity() {

    private lateinit var binding: ActivityBindingDeviceTypeUnsupportedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusNavUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.basic_neutral_variant_color_02)
        )
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // A missing extra shows empty quotes in the message.
        val bindType = intent.getStringExtra("param_bind_type") ?: ""

        binding = ActivityBindingDeviceTypeUnsupportedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        onClicked(binding.back) {
            finishOk(this)
        }

        onClicked(binding.next) {
            finishOk(this)
        }

        binding.desc.text = "不支持的配网方式: \"${bindType}\""
    }


    /**
     * The back key is consumed by returning true, so the default back handling never runs after
     * finishOk. Every other key goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishOk(this)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}

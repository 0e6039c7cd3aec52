/*
 * Shows a QR code that packs the chosen Wi-Fi name and password, the current user id and a newly
 * created bind token. When the user confirms, it hands that token back to the caller. onCreate
 * reads the Wi-Fi extras, inflates the layout and stores the binding, then calls generateQrCode,
 * which relies on the binding already being set. The bitmap is drawn in a runnable posted to the
 * QR view, so its width is known by then. Each resume saves the screen mode and brightness and
 * turns brightness up; the next pause puts the saved values back.
 */
package com.brirolin.feature.device.binding.qrcode

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Window
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.base.toolkit.ScreenBrightUtils
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.base.toolkit.finishCancel
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.onClicked
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceQrcodeDisplayBinding
import com.brirolin.module.add.wifi.DeviceWiFiConfiguration
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity
import com.tg.appcommon.android.TGLog

@Destination(
    url = "router://brirolin-ai/binding/qrcode/display",
    description = "设备添加|展示配网二维码"
)
class DeviceBindingQrcodeDisplayActivity : LifecycleComponentsActivity() {

    private lateinit var binding: ActivityBindingDeviceQrcodeDisplayBinding

    /**
     * Filled by generateQrCode at the end of onCreate. Returned under "param_device_bind_token"
     * only when Next is tapped.
     */
    private var bindToken: String = ""
    private var wifiSsid = ""
    private var wifiPassword = ""

    // 原来的屏幕亮度模式和亮度
    private var originalScreenMode: Int = 0
    /**
     * Captured in every onResume and written back in the following onPause, so each visit restores
     * whatever the device had before it.
     */
    private var originalBrightness: Int = 0

    companion object {
        private const val TAG = "_DeviceBinding__DeviceBindingQrcodeDisplayActivity_"
        /**
         * Put in place of a missing or empty password, so createWiFiConfig never receives an empty
         * password from this screen.
         */
        private const val EMPTY_PASSWORD = "null"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusNavUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.basic_brand_color_0))
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        wifiSsid = intent.getStringExtra("param_selected_wifi_ssid") ?: ""
        wifiPassword = intent.getStringExtra("param_selected_wifi_password") ?: ""
        // Example: with no password extra, the value goes from "" to the text "null".
        if (TextUtils.isEmpty(wifiPassword)) {
            wifiPassword = EMPTY_PASSWORD
        }

        TGLog.i(TAG, "[onCreate] wifiSsid: $wifiSsid")
        TGLog.i(TAG, "[onCreate] wifiPwd length: ${wifiPassword.length}")

        ActivityBindingDeviceQrcodeDisplayBinding.inflate(layoutInflater).run {
            setContentView(root)
            supportActionBar?.hide()

            back.onClicked { finishCancel() }

            // Next starts disabled because the box starts unchecked, and it follows the box's
            // state from then on.
            checked.setChecked(false)
            checked.setOnCheckedChangeListener { _, isChecked -> next.isEnabled = isChecked }

            // Back key, back button and the other-binding-type link all finish as cancelled; only
            // Next returns OK together with the token.
            next.onClicked { finishOk(Intent().putExtra("param_device_bind_token", bindToken)) }

            Glide.with(this@DeviceBindingQrcodeDisplayActivity)
                .asGif()
                .load(R.mipmap.device_binding_qrcode_display_sample)
                .into(animation)
            otherBindingType.onClicked { finishCancel() }

            // This must be assigned before generateQrCode runs, because that call and showQrCode
            // read binding.qrcode.
            this@DeviceBindingQrcodeDisplayActivity.binding = this
        }

        generateQrCode()
    }

    /**
     * The back key is consumed here, so it ends the screen as cancelled, the same as the on-screen
     * back button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishCancel()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()

        ScreenBrightUtils.setScreenMode(this, originalScreenMode)
        ScreenBrightUtils.setScreenBrightness(this, originalBrightness)
    }

    override fun onResume() {
        super.onResume()

        originalScreenMode = ScreenBrightUtils.getScreenMode(this)
        originalBrightness = ScreenBrightUtils.getScreenBrightness(this)

        if (originalScreenMode == 1) {
            ScreenBrightUtils.setScreenMode(this, 0)
        }
        ScreenBrightUtils.setScreenBrightnessMax(this)
    }

    private fun generateQrCode() {
        bindToken = DeviceWiFiConfiguration.createBindToken()
        TGLog.i(TAG, "[generateQrCode] bindToken: $bindToken")

        val wifiConfig = DeviceWiFiConfiguration.createWiFiConfig(
            wifiSsid, wifiPassword,
            HttpConfigurations.getInstance().userId().toString(), bindToken
        )
        TGLog.i(TAG, "[generateQrCode] wifiConfig length: ${wifiConfig?.length}")
        // Posting defers drawing until after layout; read directly in onCreate, measuredWidth
        // would still be 0.
        binding.qrcode.post { showQrCode(wifiConfig) }
    }

    private fun showQrCode(content: String?) {
        // The width is used for both sides, so a view 600 px wide gets a 600×600 code.
        val size = binding.qrcode.measuredWidth

        binding.qrcode.setImageBitmap(
            DeviceWiFiConfiguration.createQrCode(
                content, size, size
            )
        )
    }
}

/*
 * Shows a location-permission screen that ends with an OK result once fine location is granted,
 * and with a cancel result when the user backs out. Each onResume either finishes or asks for
 * ACCESS_FINE_LOCATION again. onRequestPermissionsResult records when a denial happened, so the
 * resume that follows the system dialog does not prompt again at once. A settings button sends the
 * user to the app's details page, and returning from it runs the onResume check again.
 */
package com.brirolin.feature.device.binding.permission

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.Window
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.base.toolkit.PhoneUtils
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.base.toolkit.SystemConfigureUtils
import com.brirolin.base.toolkit.finishCancel
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.now
import com.brirolin.base.toolkit.onClicked
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDevicePermissionBinding
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity

@Destination(
    description = "设备添加|权限申请",
    url = "router://brirolin-ai/binding/permission"
)
class DeviceBindingPermissionActivity : LifecycleComponentsActivity() {

    private lateinit var binding: ActivityBindingDevicePermissionBinding

    /**
     * Time of the last denial as read from now(). It stays 0 until a denial, so the first onResume
     * always passes the interval check and asks.
     */
    private var lastRequestTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the permission is already granted, the flow ends with an OK result before any prompt
        // is shown.
        if (isLocationPermissionGranted()) {
            finishOk()
        }
        val statusBarColorId = R.color.basic_neutral_variant_color_02
        val statusBarColor = ContextCompat.getColor(this, statusBarColorId)
        StatusNavUtils.setStatusBarColor(this, statusBarColor)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val binding = ActivityBindingDevicePermissionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        binding.back.onClicked {
            finishCancel()
        }
        binding.setting.onClicked {
            openAppSettings()
        }
        binding.desc.text = getText(getDetailTipsResId())
        this.binding = binding
    }

    /**
     * The hardware back key ends with a cancel result, like the back button, and consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishCancel()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results for other request codes are ignored.
        if (requestCode != REQUEST_CODE_LOCATION_PERMISSION) {
            return
        }
        // Only the first result is read because the request asks for a single permission. An empty
        // array counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            finishOk()
        } else {
            // Stamping the denial time stops the onResume that runs as the system dialog closes
            // from asking again straight away.
            lastRequestTime = now()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isLocationPermissionGranted()) {
            finishOk()
        } else if (now() - lastRequestTime > RETRY_INTERVAL_MS) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_CODE_LOCATION_PERMISSION
            )
        }
    }

    private fun isLocationPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 获取定位权限的详细提示
     *
     * @return
     */
    private fun getDetailTipsResId(): Int {
        // The generic tip is the default. A maker-specific tip replaces it only under a Chinese
        // locale and for the three makers checked, and the first match wins.
        var resId = R.string.enable_location_permission_detail_tips
        if (SystemConfigureUtils.isChinese(this)) {
            if (PhoneUtils.isMi()) {
                resId = R.string.enable_location_permission_detail_tips_xiaomi
            } else if (PhoneUtils.isHW()) {
                resId = R.string.enable_location_permission_detail_tips_huawei
            } else if (PhoneUtils.isOppo()) {
                resId = R.string.enable_location_permission_detail_tips_oppo
            }
        }
        return resId
    }

    /**
     * Opens the system details page for this package, where the user can grant location by hand;
     * the outcome is picked up by the next onResume.
     */
    private fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    companion object {
        private const val TAG = "_DeviceBinding_BindingPermissionActivity_"

        /**
         * Request code shared by requestPermissions and the filter in onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_LOCATION_PERMISSION = 0x15B3

        private const val RETRY_INTERVAL_MS = 1 * 1000
    }

}

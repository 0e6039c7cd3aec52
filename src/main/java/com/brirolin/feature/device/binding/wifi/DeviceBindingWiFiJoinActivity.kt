/*
 * Guides the user to join a device's WiFi network, whose SSID comes from the "ssid" intent extra,
 * and finishes with an OK result once the connection is made. onCreate checks the SSID, wires up
 * the views, creates a DeviceApConnect with a callback and starts a scan behind a "searching"
 * dialog. The scan result decides whether a password field is shown. Next sends the entered
 * password and starts the connection again. Connection success finishes the screen, while errors
 * close the dialogs and show the error layout. Each onResume asks the connector to check whether
 * the access point is already connected.
 */
package com.brirolin.feature.device.binding.wifi

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Window
import androidx.core.content.ContextCompat
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.base.toolkit.finishCancel
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.ui
import com.brirolin.base.toolkit.visible
import com.brirolin.base.ui.design.BasicLoadingDialog
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceWifiJoinBinding
import com.brirolin.module.add.connect.DeviceApConnect
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity
import com.tg.appcommon.android.TGLog

@Destination(
    url = "router://brirolin-ai/binding/wifi/join",
    description = "设备添加|加入指定WiFi"
)
class DeviceBindingWiFiJoinActivity : LifecycleComponentsActivity() {

    private lateinit var binding: ActivityBindingDeviceWifiJoinBinding

    /**
     * Stays empty when the extra is missing, which makes onCreate cancel the screen.
     */
    private var ssid: String = ""

    /**
     * Created only on the non-empty SSID path of onCreate, after all click listeners are set; the
     * manual-connect listener reads it lazily at click time.
     */
    private lateinit var deviceApConnect: DeviceApConnect
    private lateinit var loadingDialog: BasicLoadingDialog
    private lateinit var scanningDialog: BasicLoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusNavUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.basic_neutral_variant_color_02)
        )
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above the inflate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        ssid = intent.getStringExtra(EXTRA_SSID).orEmpty()

        val binding = ActivityBindingDeviceWifiJoinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        this.binding = binding
        // An empty SSID cancels the screen before any listener, dialog or connector is created,
        // which is why onDestroy checks whether the dialogs are initialized.
        if (TextUtils.isEmpty(ssid)) {
            TGLog.i(TAG, "[onCreate] param ssid is empty")
            finishCancel()
            return
        }

        this.binding.wifiPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Next is enabled only for a non-blank trimmed password; for example "   " keeps it
            // disabled.
            override fun afterTextChanged(s: Editable?) {
                val wifiPassword = this@DeviceBindingWiFiJoinActivity.binding.wifiPassword.text.toString().trim()
                this@DeviceBindingWiFiJoinActivity.binding.next.isEnabled = !TextUtils.isEmpty(wifiPassword)
            }
        })

        this.binding.passwordVisibility.onClicked {
            // Checked shows the password as plain text; unchecked masks it.
            if (this.binding.passwordVisibility.isChecked) {
                this.binding.wifiPassword.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                this.binding.wifiPassword.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }

            // The emptiness check uses trimmed text, but the cursor goes to the end of the
            // untrimmed text; for "ab " that is position 3.
            val password = this.binding.wifiPassword.text.toString().trim()
            if (!TextUtils.isEmpty(password)) {
                this.binding.wifiPassword.setSelection(this.binding.wifiPassword.text.toString().length)
            }
        }

        this.binding.next.onClicked {
            connectWithPassword()
        }

        this.binding.back.onClicked {
            finishCancel()
        }

        // Both strings are format templates that receive the SSID.
        this.binding.desc.text = resources.getString(R.string.please_allow_join_wifi).format(ssid)
        this.binding.connectManual.text = resources.getString(R.string.join_wifi_fail_tips_6).format(ssid)
        this.binding.connectManual.onClicked {
            deviceApConnect.connectByManual()
        }
        this.binding.connectViaOtherWay.onClicked { finishCancel() }

        loadingDialog = BasicLoadingDialog(this)
        loadingDialog.setMessage(R.string.scan_qrcode_connecting)

        scanningDialog = BasicLoadingDialog(this)
        scanningDialog.setMessage(R.string.searching)

        // 初始化
        deviceApConnect = DeviceApConnect.create(this, ssid, null, object : DeviceApConnect.Callback {

            override fun onScanned(isApPasswordRequired: Boolean) {
                onScanResult(isApPasswordRequired)
            }

            override fun onConnected() {
                onWiFiConnected()
            }

            override fun onError(errorCode: Int) {
                showError()
            }
        })

        // The searching dialog is dismissed by onScanResult or showError.
        scanningDialog.show()
        deviceApConnect.start(false)
    }

    override fun onResume() {
        super.onResume()
        deviceApConnect.checkApConnected()
    }

    private fun onWiFiConnected() {
        ui {
            finishOk()
        }
    }

    private fun onScanResult(isApPasswordRequired: Boolean) {
        if (scanningDialog.isShowing) {
            scanningDialog.dismiss()
        }

        // The password field, toggle and disabled Next are shown only when the access point needs
        // a password; otherwise the layout stays as inflated.
        if (isApPasswordRequired) {
            binding.next.isEnabled = false
            binding.wifiPassword.visible()
            binding.passwordVisibility.visible()
        }
    }

    private fun showError() {
        // Skips UI work once the activity is finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            ui {
                if (scanningDialog.isShowing) {
                    scanningDialog.dismiss()
                }
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                }
                binding.errorLayout.visible()
            }
        }
    }

    private fun connectWithPassword() {
        // The loading dialog is shown at most once per attempt and is closed only by showError or
        // onDestroy.
        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }
        // The password must be set before start(true) so the new attempt uses it.
        deviceApConnect.setApPassword(binding.wifiPassword.text.toString().trim())
        deviceApConnect.start(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // the dialogs are not created when onCreate finished early
        if (::scanningDialog.isInitialized && scanningDialog.isShowing) {
            scanningDialog.dismiss()
        }
        if (::loadingDialog.isInitialized && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    private companion object {
        const val TAG = "_DeviceBinding_DeviceBindingWiFiJoinActivity_"


        /**
         * wifi SSID, string类型
         */
        const val EXTRA_SSID = "ssid"
    }

}

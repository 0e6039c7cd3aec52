/*
 * Lets the user pick or type a Wi-Fi SSID and a password, then hands both back to the caller as
 * result extras. A DeviceApScanner started at the end of onCreate feeds nearby SSIDs into a
 * NearbyWiFiListAdapter. Tapping a row fills the SSID field, collapses the list and moves focus to
 * the password. The next button is enabled by a text watcher on the SSID field, and its click
 * packs both values into an Intent for finishOk. The scanner is stopped in onDestroy.
 */
package com.brirolin.feature.device.binding.wifi

import android.content.Intent
import android.net.wifi.ScanResult
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.isVisible
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.base.toolkit.visible
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceWifiConfigureBinding
import com.brirolin.module.add.ap.DefaultApMatchRule
import com.brirolin.module.add.ap.DeviceApScanner
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity
import com.brirolin.module.core.wifi.scan.ApScanConfiguration

@Destination(
    description = "设备添加|选择WiFi",
    url = "router://brirolin-ai/binding/wifi/select"
)
class DeviceBindingWiFiSelectActivity : LifecycleComponentsActivity() {

    /**
     * The three lateinit fields are all assigned in onCreate; onDestroy reads scanner, so it
     * relies on onCreate having reached the scanner setup.
     */
    private lateinit var binding: ActivityBindingDeviceWifiConfigureBinding
    private lateinit var wifiListAdapter: NearbyWiFiListAdapter
    private lateinit var scanner: DeviceApScanner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusNavUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(
                this,
                R.color.basic_neutral_variant_color_02
            )
        )
        // Window features must be requested before content is added, so this call has to stay
        // ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ActivityBindingDeviceWifiConfigureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        wifiListAdapter = NearbyWiFiListAdapter(object :
            NearbyWiFiListAdapter.OnNearbyWiFiSelectedListener {
            // Rows are only tappable while the list is shown, so calling toggleWifiList here hides
            // the list and flips the arrow back.
            override fun onSelected(wifiSSID: String) {
                binding.wifiSsid.setText(wifiSSID)
                toggleWifiList()
                binding.wifiPassword.requestFocus()
            }
        })

        binding.wifiList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.wifiList.adapter = wifiListAdapter
        binding.showWifiList.onClicked {
            toggleWifiList()
        }
        // When checked, the password is shown as plain text; when unchecked, it is masked again.
        binding.passwordVisibility.onClicked {
            if (binding.passwordVisibility.isChecked) {
                binding.wifiPassword.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                binding.wifiPassword.transformationMethod =
                    PasswordTransformationMethod.getInstance()

            }
            // After the transformation method is swapped, the cursor is moved to the end of the
            // text. This is skipped when the password is empty or only whitespace.
            if (!TextUtils.isEmpty(binding.wifiPassword.text.toString().trim())) {
                binding.wifiPassword.setSelection(binding.wifiPassword.text.toString().length)
            }

        }
        binding.wifiSsid.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input such as "  " trims to empty and keeps next disabled, which
                // matches the trimming done when the result is built.
                binding.next.isEnabled = !TextUtils.isEmpty(binding.wifiSsid.text.toString().trim())
            }

        })
        binding.next.onClicked {
            // The SSID is trimmed before being returned; the password is passed back as typed.
            val data = Intent()
            data.putExtra("param_selected_wifi_ssid", binding.wifiSsid.text.toString().trim())
            data.putExtra(
                "param_selected_wifi_password",
                binding.wifiPassword.text.toString()
            )
            finishOk(data)
        }
        // The match rule is built from the configured AP name prefix. Only onWiFiRefresh is acted
        // on; the device-AP, error and finish callbacks do nothing here.
        scanner = DeviceApScanner.create(
            this,
            DefaultApMatchRule(ApScanConfiguration.apNamePrefix()),
            object : DeviceApScanner.Callback {
                override fun onWiFiRefresh(wifiList: List<ScanResult>?) {
                    // Each ScanResult is reduced to its SSID, with duplicates kept as they come. A
                    // null list becomes an empty list, which clears the adapter.
                    wifiListAdapter.refresh(ArrayList<String>().apply {
                        wifiList?.forEach {
                            add(it.SSID)
                        }
                    })
                }

                override fun onDeviceApRefresh(apList: List<ScanResult>?) {
                }

                override fun onError(code: Int) {}

                override fun onFinish() {}

            }
        )
        // Scanning starts only after the adapter exists, since the callback writes into it.
        scanner.startScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the scan started in onCreate so it no longer delivers callbacks into this
        // activity.
        scanner.stopScan()
    }

    /**
     * Flips the list between shown and gone and sets the arrow's rotation in degrees to match: 90
     * when hidden, 270 when shown.
     */
    private fun toggleWifiList() {
        if (binding.wifiList.isVisible) {
            binding.wifiList.gone()
            //箭头朝下
            binding.showWifiList.rotation = ARROW_ROTATION_LIST_HIDDEN
        } else {
            binding.wifiList.visible()
            //箭头朝上
            binding.showWifiList.rotation = ARROW_ROTATION_LIST_SHOWN
        }
    }

    companion object {
        @Deprecated("")
        const val TAG = "_DeviceBinding_DeviceBindingWiFiSelectActivity_"

        @Deprecated("")
        private const val ARROW_ROTATION_LIST_HIDDEN = 90f

        @Deprecated("")
        private const val ARROW_ROTATION_LIST_SHOWN = 270f
    }
}

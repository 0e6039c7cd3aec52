/*
 * onCreate sets the title and status text, attaches the adapter, starts collecting the view
 * model's device list and then starts a scan. Picking a device stops the scan, opens
 * BluetoothDeviceSetWifiActivity with that device's identity and closes this screen.
 */
package com.ixdevex.icam.feat.device_manage.add.blue

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.appbase.custom.R
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.feature.device.binding.search.DeviceSearchAdapter
import com.brirolin.feature.device.binding.search.OnSearchedDeviceSelected
import com.brirolin.feature.device.binding.search.SearchedDevice
import com.tg.app.activity.device.add.BluetoothDeviceSetWifiActivity
import com.tg.app.databinding.ActivityBluetoothSanDeviceBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Lists the nearby Bluetooth devices of this app ("AICAM" names) and hands the chosen one to
 * the Wi-Fi setup over Bluetooth.
 */
@AndroidEntryPoint
class BluetoothSanDeviceActivity : Hilt_BluetoothSanDeviceActivity() {

    companion object {
        private const val SCAN_DURATION_MS = 10_000L
        private const val NAME_PREFIX = "AICAM"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, BluetoothSanDeviceActivity::class.java))
        }
    }

    override val bindingInflater: (LayoutInflater) -> ActivityBluetoothSanDeviceBinding =
        ActivityBluetoothSanDeviceBinding::inflate

    /**
     * lazy defers the lookup until onCreate or a tap first needs it, after the activity is
     * attached. The provider takes the factory that Hilt_BluetoothSanDeviceActivity wraps for Hilt
     * view models.
     */
    private val viewModel: BluetoothSanDeviceViewModel by lazy {
        ViewModelProvider(this)[BluetoothSanDeviceViewModel::class.java]
    }

    private val adapter = DeviceSearchAdapter(object : OnSearchedDeviceSelected {
        override fun onSelected(device: SearchedDevice) {
            // Cancelling first stops list updates to a screen that is about to close, and finish()
            // keeps it off the back stack once Wi-Fi setup opens.
            viewModel.stopScan()
            BluetoothDeviceSetWifiActivity.start(String.format("and_%s", StringUtils.getRandomStr(5)), device.identity)
            finish()
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.setTitle(R.string.find_device)
        viewBinding.searchText.setText(R.string.searching)
        viewBinding.list.layoutManager = LinearLayoutManager(this)
        viewBinding.list.adapter = adapter
        lifecycleScope.launch {
            // Collection is cancelled below STARTED and restarts on return, where the StateFlow
            // hands over its current list at once. Each entry is rebuilt as the adapter's
            // SearchedDevice from its name and identity.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.devices.collect { list ->
                    adapter.refresh(list.map { SearchedDevice(it.name, it.identity) })
                }
            }
        }
        // scan cancels any earlier job, so an activity recreated with the same retained view model
        // restarts the scan instead of running two.
        viewModel.scan(SCAN_DURATION_MS, NAME_PREFIX)
    }
}

/*
 * Scans for Wi-Fi access points that pass a prefix-based match rule and feeds each match into the
 * shared search screen as a device identified by its SSID. search() builds the scanner, keeps it
 * in a field so onDestroy can stop it, and starts it with no scan-count limit. Scanner errors and
 * the base timeout both end in the same not-found tip.
 */
package com.brirolin.feature.device.binding.search

import android.net.wifi.ScanResult
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.base.toolkit.Tips
import com.brirolin.module.add.ap.DefaultApMatchRule
import com.brirolin.module.add.ap.DeviceApScanner
import com.brirolin.module.core.wifi.scan.ApScanConfiguration

@Destination(
    description = "设备添加|AP设备搜索",
    url = "router://brirolin-ai/binding/search/ap"
)
class DeviceBindingApSearchActivity : DeviceBindingSearchActivity() {

    private var apScanner: DeviceApScanner? = null

    override fun onDestroy() {
        super.onDestroy()

        apScanner?.stopScan()
    }

    override fun onSearchTimeout() {
        super.onSearchTimeout()

        Tips.show("没搜到！！！")
    }

    override fun search() {
        super.search()

        val prefix = ApScanConfiguration.apNamePrefix()
        val apScanner = DeviceApScanner.create(this, DefaultApMatchRule(prefix), object : DeviceApScanner.Callback {
            override fun onWiFiRefresh(wifiList: List<ScanResult>?) {
            }

            override fun onDeviceApRefresh(apList: List<ScanResult>?) {
                // Each refresh rebuilds the whole list from the latest matches. A null list yields
                // an empty one, which leaves the base timers running.
                val ret = ArrayList<SearchedDevice>()

                apList?.forEach { w ->
                    val name = w.SSID
                    ret.add(SearchedDevice(identity = name))
                }

                this@DeviceBindingApSearchActivity.refresh(ret)
            }

            override fun onError(code: Int) {
                onSearchTimeout()
            }

            override fun onFinish() {
            }
        })
        this.apScanner = apScanner
        apScanner?.setMaxScanCount(Int.MAX_VALUE)
        this.apScanner?.startScan()
    }
}

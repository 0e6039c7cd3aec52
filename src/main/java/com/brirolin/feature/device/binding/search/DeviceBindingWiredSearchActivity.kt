/*
 * Searches the local network for wired devices and shows each reported UUID as a device identity
 * in the shared search screen. The LAN search object is created and started in search() and kept
 * in a field so onDestroy can stop it. Its own timeout callback is forwarded to the activity's
 * onSearchTimeout.
 */
package com.brirolin.feature.device.binding.search

import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.base.toolkit.Tips
import com.brirolin.base.toolkit.valid
import com.brirolin.module.add.lan.DeviceLanSearch

@Destination(
    description = "设备添加|有线设备搜索",
    url = "router://brirolin-ai/binding/search/wired"
)
class DeviceBindingWiredSearchActivity : DeviceBindingSearchActivity() {

    private var lanSearch: DeviceLanSearch? = null

    override fun onDestroy() {
        super.onDestroy()

        lanSearch?.stop()
    }

    /**
     * Hides the not-found button, so an empty wired search ends only through a timeout.
     */
    override fun shouldShowDeviceNotFound(): Boolean {
        return false
    }

    override fun onSearchTimeout() {
        super.onSearchTimeout()

        Tips.show("没搜到！！！")
    }

    override fun search() {
        super.search()

        val lanSearch = DeviceLanSearch.create(this, object : DeviceLanSearch.Callback {
            override fun onRefresh(deviceUuidList: MutableList<String>?) {
                // Callbacks are ignored when valid() reports false, which keeps late results away
                // from the screen.
                if (this@DeviceBindingWiredSearchActivity.valid().not()) {
                    return
                }

                val ret = ArrayList<SearchedDevice>()

                deviceUuidList?.forEach { w ->
                    ret.add(SearchedDevice(identity = w))
                }

                this@DeviceBindingWiredSearchActivity.refresh(ret)
            }

            override fun onSearchTimeout() {
                if (this@DeviceBindingWiredSearchActivity.valid().not()) {
                    return
                }

                this@DeviceBindingWiredSearchActivity.onSearchTimeout()
            }
        })
        this.lanSearch = lanSearch
        lanSearch?.start()
    }
}

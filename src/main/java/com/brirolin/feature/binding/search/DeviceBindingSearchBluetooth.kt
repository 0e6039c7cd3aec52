package com.brirolin.feature.binding.search

import android.content.Context
import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Resp
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.search.SearchRequest
import com.inuker.bluetooth.library.search.SearchResult
import com.inuker.bluetooth.library.search.response.SearchResponse

/**
 * Searches nearby Bluetooth LE devices for [duration] ms and reports, at each new one whose name
 * the matching rule accepts, all those found so far. With Bluetooth off it reports an error.
 */
class DeviceBindingSearchBluetooth(
    context: Context,
    private val callback: Consumer<Resp<List<SearchedDevice>>>,
) {
    private val client = BluetoothClient(context)
    private var duration: Long = DEFAULT_DURATION_MS
    private var matchingRule: (String) -> Boolean = { true }
    private val found = LinkedHashMap<String, SearchedDevice>()

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setMatchingRule(rule: (String) -> Boolean) {
        matchingRule = rule
    }

    fun start() {
        found.clear()
        if (!client.isBluetoothOpened) {
            callback.accept(Resp.error(ERROR_BLUETOOTH_OFF, "bluetooth is off"))
            return
        }
        val request = SearchRequest.Builder().searchBluetoothLeDevice(duration.coerceIn(0, Int.MAX_VALUE.toLong()).toInt()).build()
        client.search(request, object : SearchResponse {
            override fun onSearchStarted() {}

            override fun onDeviceFounded(device: SearchResult) {
                val name = device.name
                if (name.isNullOrEmpty() || !matchingRule(name) || found.containsKey(device.address)) return
                found[device.address] = SearchedDevice(name, device.address)
                callback.accept(Resp.success(found.values.toList()))
            }

            override fun onSearchStopped() {}

            override fun onSearchCanceled() {}
        })
    }

    fun stop() {
        client.stopSearch()
    }

    private companion object {
        const val DEFAULT_DURATION_MS = 10_000L
        const val ERROR_BLUETOOTH_OFF = 1
    }
}

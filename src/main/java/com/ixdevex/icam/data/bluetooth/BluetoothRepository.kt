/*
 * Declares the Bluetooth scan the app collects: a flow of found-device lists over a duration.
 */
package com.ixdevex.icam.data.bluetooth

import com.brirolin.feature.binding.search.SearchedDevice
import kotlinx.coroutines.flow.Flow

interface BluetoothRepository {

    fun getBluetoothScannerFlow(duration: Long, vararg matching: String): Flow<List<SearchedDevice>>
}

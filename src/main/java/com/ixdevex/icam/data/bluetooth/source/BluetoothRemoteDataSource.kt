/*
 * The data source form of the Bluetooth scan: a flow of found-device lists, taking the same
 * parameters as the repository.
 */
package com.ixdevex.icam.data.bluetooth.source

import com.brirolin.feature.binding.search.SearchedDevice
import kotlinx.coroutines.flow.Flow

interface BluetoothRemoteDataSource {

    fun createBluetoothScannerFlow(duration: Long, vararg matching: String): Flow<List<SearchedDevice>>
}

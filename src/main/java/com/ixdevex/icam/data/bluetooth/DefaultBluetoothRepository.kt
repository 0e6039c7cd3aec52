/*
 * Repository that passes Bluetooth scan requests directly to the injected data source and returns
 * its flow of found-device lists unchanged.
 */
package com.ixdevex.icam.data.bluetooth

import com.ixdevex.icam.data.bluetooth.source.BluetoothRemoteDataSource
import com.brirolin.feature.binding.search.SearchedDevice
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class DefaultBluetoothRepository @Inject constructor(
    private val localDataSource: BluetoothRemoteDataSource
) : BluetoothRepository {

    override fun getBluetoothScannerFlow(duration: Long, vararg matching: String): Flow<List<SearchedDevice>> {
        // The spread operator forwards each matching string as its own vararg entry.
        return localDataSource.createBluetoothScannerFlow(duration, *matching)
    }
}

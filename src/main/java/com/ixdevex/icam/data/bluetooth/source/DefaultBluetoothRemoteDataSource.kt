/*
 * Wraps a callback-based Bluetooth device search in a cold flow. Each collector starts its own
 * scanner, configured with the duration and the parsed matching rules. Each successful callback's
 * device list is emitted, and the scanner is stopped when collection ends.
 */
package com.ixdevex.icam.data.bluetooth.source

import android.content.Context
import com.brirolin.feature.binding.search.DeviceBindingSearchBluetooth
import com.brirolin.feature.binding.search.SearchedDevice
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class DefaultBluetoothRemoteDataSource @Inject constructor(
    @ApplicationContext val context: Context
) : BluetoothRemoteDataSource {

    override fun createBluetoothScannerFlow(duration: Long, vararg matching: String): Flow<List<SearchedDevice>> {
        return callbackFlow {
            val bluetooth = DeviceBindingSearchBluetooth(context) {

                // Failed callbacks and null data emit nothing. trySend does not suspend, which is
                // why it can be called from this non-suspending callback.
                if (it.success) {

                    @Suppress("UNCHECKED_CAST")
                    (it.data as List<SearchedDevice>?)?.let { devices ->
                        trySend(devices)
                    }
                }
            }

            bluetooth.setDuration(duration)

            // Each entry may hold several rules separated by "|" or ","
            val matchingList = mutableListOf<String>()
            matching.toList().forEach {
                matchingList.addAll(it.split("|", ","))
            }

            // For example, entries "a|b, c" and "," become the rules a, b and c: whitespace is
            // trimmed and empty pieces are dropped.
            bluetooth.setMatchingRule(MatchingRule(matchingList.map { it.trim() }.filter { it.isNotEmpty() }.toList()))

            bluetooth.start()

            // The flow stays open until the collector cancels, and only then is the scanner
            // stopped.
            awaitClose {
                bluetooth.stop()
            }
        }
    }
}

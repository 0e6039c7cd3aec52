/*
 * Runs at most one Bluetooth scan at a time and copies each list from the repository's scanner
 * flow into a StateFlow that the activity collects. scan replaces any running job, stopScan
 * cancels it, and devices keeps the last list it received.
 */
package com.ixdevex.icam.feat.device_manage.add.blue

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirolin.feature.binding.search.SearchedDevice
import com.ixdevex.icam.data.bluetooth.BluetoothRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Scans for nearby Bluetooth devices whose names match the given rules and keeps the latest list.
 */
@HiltViewModel
class BluetoothSanDeviceViewModel @Inject constructor(
    private val bluetoothRepository: BluetoothRepository
) : ViewModel() {

    /**
     * Starts empty, so a collector sees an empty list before the first scan result.
     */
    private val devicesFlow = MutableStateFlow<List<SearchedDevice>>(emptyList())

    val devices: StateFlow<List<SearchedDevice>> = devicesFlow

    private var scanJob: Job? = null

    fun scan(duration: Long, vararg matching: String) {
        scanJob?.cancel()
        // viewModelScope also cancels this job when the view model is cleared.
        scanJob = viewModelScope.launch {
            bluetoothRepository.getBluetoothScannerFlow(duration, *matching).collect {
                devicesFlow.value = it
            }
        }
    }

    fun stopScan() {
        scanJob?.cancel()
        scanJob = null
    }
}

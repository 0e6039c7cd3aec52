/*
 * Holds the car recorder's home page state, seeded once from the DeviceItem passed through the
 * saved state. It answers each live view tap with a one-shot effect that the activity handles.
 */
package com.ixdevex.icam.feat.device.homepage.driving_record

import androidx.lifecycle.SavedStateHandle
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class DrivingRecordHomePageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
) : MviViewModel<DrivingRecordHomePageViewIntent, DrivingRecordHomePageUiState, DrivingRecordHomePageUiEffect>(
    initState = { DrivingRecordHomePageUiState() },
) {
    // Throws if the screen was opened without the device.
    val deviceItem: DeviceItem = checkNotNull(savedStateHandle[DrivingRecordHomePageActivity.ARG_DEVICE])

    // Only is_online == 1 counts as online. Any other value, for example 0, shows offline, and a
    // tap then yields DeviceOffline.
    init {
        setState(state.copy(deviceName = deviceItem.name, isOnline = deviceItem.is_online == 1))
    }

    override fun onViewIntent(viewIntent: DrivingRecordHomePageViewIntent) {
        when (viewIntent) {
            // The choice reads state.isOnline, which this class sets only in init, so the status
            // stays as it was when the screen opened.
            DrivingRecordHomePageViewIntent.LiveViewClick -> sendUiEffect(
                if (state.isOnline) DrivingRecordHomePageUiEffect.NavLiveView(deviceItem)
                else DrivingRecordHomePageUiEffect.DeviceOffline
            )
        }
    }
}

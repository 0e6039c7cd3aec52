/*
 * Answers two intents. OnInitialize stores the device uuid and reads the detector status from the
 * repository. OnCheckStatus turns the open or closed choice into 1 or 0 and writes it with that
 * uuid. Every request raises the loading flag and lowers it in both outcomes, and a failure keeps
 * the old status and sends a toast with a read or setting failure text.
 */
package com.ixdevex.icam.feat.deviceyardlamp.detector

import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_yardlamp.DefaultLampSettingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Whether the yard lamp lights up when its detector sees something: read when the screen opens,
 * changed by the open and close rows.
 */
@HiltViewModel
class DetectorViewModel @Inject constructor(
    private val repository: DefaultLampSettingRepository
) : MviViewModel<DetectorViewIntent, DetectorUiState, DetectorUiEffect>({ DetectorUiState() }) {

    // Empty until OnInitialize sets it; each later write uses it, so OnInitialize has to be sent
    // first.
    private var uuid: String = ""

    /** The activity's name for sending an intent. */
    fun setIntent(viewIntent: DetectorViewIntent) = sendViewIntent(viewIntent)

    override fun onViewIntent(viewIntent: DetectorViewIntent) {
        when (viewIntent) {
            is DetectorViewIntent.OnInitialize -> {
                uuid = viewIntent.uuid
                setState(state.copy(isLoadingShowing = true))
                viewModelScope.launch {
                    when (val result = repository.getDetectorStatus(uuid)) {
                        is Result.Success -> setState(state.copy(status = result.data, isLoadingShowing = false))
                        is Result.Failed -> {
                            setState(state.copy(isLoadingShowing = false))
                            sendUiEffect(DetectorUiEffect.Toast(getResStr(R.string.read_set_fail)))
                        }
                    }
                }
            }

            is DetectorViewIntent.OnCheckStatus -> {
                val status = if (viewIntent.isOpened) 1 else 0
                // A repeated choice sends nothing: with the status already 1, choosing open again
                // gives no request and no loading.
                if (status == state.status) return
                setState(state.copy(isLoadingShowing = true))
                viewModelScope.launch {
                    // On success the stored status is the value just sent; the device is not read
                    // again.
                    when (repository.setDetectorStatus(uuid, status)) {
                        is Result.Success -> setState(state.copy(status = status, isLoadingShowing = false))
                        is Result.Failed -> {
                            setState(state.copy(isLoadingShowing = false))
                            sendUiEffect(DetectorUiEffect.Toast(getResStr(R.string.setting_fail)))
                        }
                    }
                }
            }
        }
    }
}

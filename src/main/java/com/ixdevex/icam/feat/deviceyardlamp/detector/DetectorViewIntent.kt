/*
 * User actions sent to the detector view model: the initial load and the status choice.
 */
package com.ixdevex.icam.feat.deviceyardlamp.detector

sealed class DetectorViewIntent {

    class OnInitialize(val uuid: String) : DetectorViewIntent()

    class OnCheckStatus(val isOpened: Boolean) : DetectorViewIntent()
}

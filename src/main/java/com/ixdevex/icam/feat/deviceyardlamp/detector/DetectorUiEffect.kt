/*
 * One-time events from the detector view model; Toast carries a message.
 */
package com.ixdevex.icam.feat.deviceyardlamp.detector

sealed class DetectorUiEffect {

    class Toast(val msg: String) : DetectorUiEffect()
}

/*
 * Maps each measured signal strength level to the text, background color and description that the
 * detection screen shows.
 */
package com.ixdevex.icam.feat.device_setting.detection

import androidx.annotation.ColorInt
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.devicemanage.info.model.SignalStrength

/** What the detection screen shows for a measured signal strength. */
data class SignalStrengthInfo(
    val result: String,
    @ColorInt val backgroundColor: Int,
    val description: String,
)

/**
 * The when has no else branch, so a new SignalStrength value will not compile until it gets its
 * own mapping; the strings are looked up again on each call.
 */
fun SignalStrength.toInfo(): SignalStrengthInfo = when (this) {
    SignalStrength.STRONG -> SignalStrengthInfo(
        R.string.device_signal_strong.getResStr(), "#2EC84E".getParseColor(), R.string.device_signal_strong_desc.getResStr()
    )
    SignalStrength.MEDIUM -> SignalStrengthInfo(
        R.string.device_signal_medium.getResStr(), "#FFC422".getParseColor(), R.string.device_signal_medium_desc.getResStr()
    )
    SignalStrength.WEAK -> SignalStrengthInfo(
        R.string.device_signal_weak.getResStr(), "#F35B5B".getParseColor(), R.string.device_signal_weak_desc.getResStr()
    )
}

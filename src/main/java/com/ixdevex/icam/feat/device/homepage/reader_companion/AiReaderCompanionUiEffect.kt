/*
 * Sealed set of one-off view effects; its only case carries a toast message string.
 */
package com.ixdevex.icam.feat.device.homepage.reader_companion

sealed class AiReaderCompanionUiEffect {

    data class Toast(val message: String): AiReaderCompanionUiEffect()
}

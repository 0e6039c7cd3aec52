/*
 * Closed set of inputs the reader companion view sends; only the calendar click carries data, an
 * Int position.
 */
package com.ixdevex.icam.feat.device.homepage.reader_companion

sealed class AiReaderCompanionViewIntent {

    object LearningPickerClick: AiReaderCompanionViewIntent()

    object LearningPickerCancel: AiReaderCompanionViewIntent()

    data class CalendarClick(val position: Int): AiReaderCompanionViewIntent()
}

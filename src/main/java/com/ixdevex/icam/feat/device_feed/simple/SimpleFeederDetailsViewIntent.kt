package com.ixdevex.icam.feat.device_feed.simple

/** What the user does on the simple feeder screen. */
sealed class SimpleFeederDetailsViewIntent {
    object RecordsButtonClick : SimpleFeederDetailsViewIntent()
    object TimingButtonClick : SimpleFeederDetailsViewIntent()
    object ManualFeedingClick : SimpleFeederDetailsViewIntent()
    data class CopiesItemClick(val position: Int) : SimpleFeederDetailsViewIntent()
}

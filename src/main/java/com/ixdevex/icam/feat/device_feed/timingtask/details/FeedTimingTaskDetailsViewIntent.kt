/*
 * User actions on the timing-task details screen. Time and feed amount each follow the same
 * three-intent pattern: a click intent, a confirm intent carrying the chosen value, and a
 * disappear intent. The title's right button and date-item clicks are single intents.
 */
package com.ixdevex.icam.feat.device_feed.timingtask.details

sealed class FeedTimingTaskDetailsViewIntent {
    object TitleRightButtonClick : FeedTimingTaskDetailsViewIntent()


    object TimeClick : FeedTimingTaskDetailsViewIntent()

    /**
     * Hour and minute arrive as Strings, whereas FeedAmountPickerAffirm carries an Int.
     */
    data class TimePickerConfirm(val hour: String, val minute: String) :
        FeedTimingTaskDetailsViewIntent()

    object TimePickerDisappear : FeedTimingTaskDetailsViewIntent()


    object FeedAmountClick : FeedTimingTaskDetailsViewIntent()

    data class FeedAmountPickerAffirm(val amount: Int) :
        FeedTimingTaskDetailsViewIntent()

    object FeedAmountPickerDisappear : FeedTimingTaskDetailsViewIntent()


    /**
     * The clicked date item is identified only by its Int position, not by the item itself.
     */
    data class DateItemClick(val position: Int) : FeedTimingTaskDetailsViewIntent()

}

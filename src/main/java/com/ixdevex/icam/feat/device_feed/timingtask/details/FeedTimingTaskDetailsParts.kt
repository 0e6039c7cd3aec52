/*
 * Helpers for the timed feeding details screen. A picker listener turns the picked hour and minute
 * into a TimePickerConfirm intent. An adapter draws each weekday as a centered text cell whose
 * colours show whether the task repeats on it. Two string helpers split an "HH:mm:ss" time.
 */
package com.ixdevex.icam.feat.device_feed.timingtask.details

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.widget.picker.OnTimePickerListener
import com.ixdevex.icam.data.device_feed.model.DateItem

/** Hands the picked time of the details screen's picker to its view model. */
class TimePickerListener(private val activity: FeedTimingTaskDetailsActivity) : OnTimePickerListener {
    override fun onSubmit(hour: String, minute: String) {
        // This reaches the activity's viewModel directly, so that property has to stay visible
        // outside the activity. Hour and minute are passed on as strings, unparsed.
        activity.viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.TimePickerConfirm(hour, minute))
    }
}

/** The weekdays of a timed feeding, those it repeats on highlighted. */
class DateAdapter : BaseQuickAdapter<DateItem, QuickViewHolder>() {
    /**
     * Cells are plain TextViews built in code, which is why bind casts itemView back to TextView.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        QuickViewHolder(TextView(context).apply { gravity = Gravity.CENTER })

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: DateItem?) {
        // A null item returns early and leaves the recycled cell showing whatever it showed
        // before.
        item ?: return
        (holder.itemView as TextView).apply {
            text = item.name
            isSelected = item.isRepeat
            setTextColor(if (item.isRepeat) Color.WHITE else "#0E1012".getParseColor())
            setBackgroundColor(if (item.isRepeat) "#3BBEFF".getParseColor() else "#F2F8FF".getParseColor())
        }
    }
}

/** "08:30:00" as "08:30". */
fun String.shortTime(): String = split(":").take(2).joinToString(":")

/** The hour, minute and second of "08:30:00". */
fun String.timeArray(): List<String> = split(":")

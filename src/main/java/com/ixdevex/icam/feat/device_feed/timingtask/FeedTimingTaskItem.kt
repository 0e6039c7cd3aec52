/*
 * Holds one feeding schedule entry as a parcelable value: a time string, per-day repeat flags, an
 * amount and switch and check flags. It derives a display string and a bitmask of the repeating
 * days from these.
 */
package com.ixdevex.icam.feat.device_feed.timingtask

import android.os.Parcelable
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.core.common.ktx.resStr
import com.ixdevex.icam.data.device_feed.model.DateItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeedTimingTaskItem(
    val time: String = "00:00:00",
    val repeatList: List<DateItem> = R.array.weeks.getResStrList().map { DateItem(it, true) },
    val amount: Int = 1,
    val isSwitched: Boolean = false,
    val isCheckMode: Boolean = false,
    val isChecked: Boolean = false,
) : Parcelable {
    // Joins the repeat summary and the amount text with a comma, passing amount as the format
    // argument of how_many_copies.
    val description: String get() = describeRepeat().plus(",").plus(R.string.how_many_copies.resStr(amount))

    fun describeRepeat(): String {
        val checkedItems = repeatList.filter { it.isRepeat }
        return when {
            checkedItems.isEmpty() -> R.string.text_one_time.getResStr()
            // Seven or more checked days collapse to the every-day text. Fewer are named in
            // reverse list order, so checked A, B, C gives "C,B,A".
            checkedItems.size >= 7 -> R.string.area_alarm_mode_plan_every_day.getResStr()
            else -> checkedItems.asReversed().joinToString(",") { it.name }
        }
    }

    // Bit i is set when the i-th day of repeatList repeats.
    val repeatFlag: Int
        get() = repeatList.foldIndexed(0) { index, acc, item ->
            if (item.isRepeat) {
                // Each index adds a distinct bit, so the sum equals a bitwise OR: repeats at
                // indices 0 and 2 give 1 + 4 = 5.
                acc + (1 shl index)
            } else acc
        }
}

/*
 * Binds each day cell of a month calendar grid for the calendar library. It reads selection,
 * marks, lock bounds, per-day event flags and the new-app and message-page flags from the owning
 * CalendarView. The library calls create once per cell view to attach a click handler, then bind
 * whenever a day is shown in that cell. bind stores the day on the container for the handler,
 * reapplies the palette chosen by isLight, and then sets the text, background, lock icon and
 * badge.
 */
package com.ixdevex.icam.core.widget.calendar

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ResourceUtils
import com.ixdevex.icam.core.widget.R
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.view.MonthDayBinder
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * The colour and drawable parameters are only starting values. bind calls setViewMode on every
 * pass, so any value assigned to them is replaced by the isLight palette; isLight is the only
 * setting that survives a bind.
 */
class MonthDataBinder(
    private val calendarView: CalendarView,
    var dateTextNormalColor: Int = Color.parseColor("#D0D8E4"),
    var dateTextNormalDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_normal),
    var dateTextNowColor: Int? = Color.parseColor("#D0D8E4"),
    var dateTextNowDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_normal),
    var dateTextSignColor: Int? = Color.parseColor("#0E1012"),
    var dateTextSignDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_normal),
    var dateTextSelectedColor: Int? = Color.parseColor("#FFFFFF"),
    var dateTextSelectedDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_selected),
    var dateTextFromMessageDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_message),
    var isLight: Boolean = true
) : MonthDayBinder<DayViewContainer> {

    /**
     * Looks up every colour and drawable again through ResourceUtils on each call. In dark mode
     * the message-page background is the dark normal shape.
     */
    fun setViewMode(isLight: Boolean) {
        if (isLight) {
            dateTextNormalColor = Color.parseColor("#D0D8E4")
            dateTextNormalDrawable = ResourceUtils.getDrawable(R.drawable.shape_day_normal)
            dateTextNowColor = Color.parseColor("#D0D8E4")
            dateTextNowDrawable = ResourceUtils.getDrawable(R.drawable.shape_day_normal)
            dateTextSignColor = Color.parseColor("#0E1012")
            dateTextSignDrawable = ResourceUtils.getDrawable(R.drawable.shape_day_normal)
            dateTextSelectedColor = Color.parseColor("#FFFFFF")
            dateTextSelectedDrawable = ResourceUtils.getDrawable(R.drawable.shape_day_selected)
            dateTextFromMessageDrawable = ResourceUtils.getDrawable(R.drawable.shape_day_message)
        } else {
            dateTextNormalColor = Color.parseColor("#666666")
            dateTextNormalDrawable = ResourceUtils.getDrawable(R.drawable.shape_day_normal_dark)
            dateTextNowColor = Color.parseColor("#666666")
            dateTextNowDrawable = ResourceUtils.getDrawable(R.drawable.shape_day_normal_dark)
            dateTextSignColor = Color.parseColor("#FFFFFF")
            dateTextSignDrawable = ResourceUtils.getDrawable(R.drawable.shape_day_normal_dark)
            dateTextSelectedColor = Color.parseColor("#FFFFFF")
            dateTextSelectedDrawable = ResourceUtils.getDrawable(R.drawable.shape_day_selected)
            dateTextFromMessageDrawable = ResourceUtils.getDrawable(R.drawable.shape_day_normal_dark)
        }
    }

    /**
     * Days after today or before preLockDate always get the normal colour, even when they are
     * selected or marked. Otherwise the first match wins, in the order selected, marked, today,
     * any other day. Without supportNewApp, both today and ordinary days take the sign colour.
     */
    fun getDayTextColor(day: CalendarDay): Int {
        val textColor = if (isFutureDate(day) ||
            (calendarView.preLockDate != null && day.date.isBefore(calendarView.preLockDate))
        ) {
            dateTextNormalColor
        } else {
            when {
                isSelected(day) -> dateTextSelectedColor
                isMarked(day) -> dateTextSignColor
                isToday(day) -> if (calendarView.supportNewApp) {
                    dateTextNowColor
                } else {
                    dateTextSignColor
                }

                else -> if (calendarView.supportNewApp) {
                    dateTextNormalColor
                } else {
                    dateTextSignColor
                }
            }
        }
        // A null palette entry falls back to the non-null normal colour.
        return textColor?.toInt() ?: dateTextNormalColor
    }

    fun isToday(day: CalendarDay) = day.date == LocalDate.now()

    fun isMonthDate(day: CalendarDay) = day.position == DayPosition.MonthDate

    /**
     * Selection outranks everything else. On the message page every unselected day uses the
     * message drawable, so marks and today do not show in the background there.
     */
    fun getDayBackground(day: CalendarDay) = if (isSelected(day)) {
        dateTextSelectedDrawable
    } else if (calendarView.fromMessagePage) {
        dateTextFromMessageDrawable
    } else if (isMarked(day)) {
        dateTextSignDrawable
    } else if (isToday(day)) {
        dateTextNowDrawable
    } else {
        dateTextNormalDrawable
    }

    fun isFutureDate(day: CalendarDay) = day.date.isAfter(LocalDate.now())

    fun isMarked(day: CalendarDay) = calendarView.markDates.indexOf(day.date) > -1

    fun isSelected(day: CalendarDay) = calendarView.selectedDates.indexOf(day.date) > -1

    /**
     * The listener reads container.data when the click happens, so it reports whatever day the
     * latest bind stored. Days of neighbouring months are ignored.
     */
    override fun create(view: View): DayViewContainer = DayViewContainer(view).also { container ->
        container.binding.calendarDayLayout.setOnClickListener {
            container.data?.let { day ->
                if (isMonthDate(day)) {
                    calendarView.onCalendarDayClickListener?.onDayClick(day)
                }
            }
        }
    }

    /**
     * Containers are reused for different days, so each branch sets badge and lock visibility
     * explicitly to clear what a previous day left.
     */
    override fun bind(container: DayViewContainer, data: CalendarDay) {
        setViewMode(isLight)
        container.data = data

        val binding = container.binding
        if (isMonthDate(data)) {
            binding.textView.visibility = View.VISIBLE
            binding.textView.text = "${data.date.dayOfMonth}"
            binding.textView.background = getDayBackground(data)
            binding.textView.setTextColor(getDayTextColor(data))
            if (calendarView.fromMessagePage) {
                //date within min-->preTime or lastTime-->max
                val targetDate = data.date
                // A day before preLockDate or after lastLockDate is unlocked. A day between them
                // (inclusive) shows the lock, and so does every day when both bounds are null.
                if ((calendarView.preLockDate != null && targetDate.isBefore(calendarView.preLockDate)) ||
                    (calendarView.lastLockDate != null && targetDate.isAfter(calendarView.lastLockDate))
                ) {
                    binding.lockImageView.isVisible = false
                    //later than lastTime
                    //大于最后一天的时间并且不是未来时间(小于今天)
                    if (calendarView.lastLockDate != null && targetDate.isAfter(calendarView.lastLockDate) && !isFutureDate(data)) {
                        // Counts back from today, so eventsEntity index 0 means today: a day two
                        // days earlier reads index 2. Future days were excluded above, so the
                        // count is never negative.
                        val daysAgo =
                            ChronoUnit.DAYS.between(targetDate, LocalDate.now())
                        // Days older than the list allows, or any day when the list is empty, hide
                        // the badge instead of indexing past the end.
                        if (daysAgo in 0 until calendarView.eventsEntity.size) {
                            if (calendarView.eventsEntity[daysAgo.toInt()]) {
                                binding.badge.visibility = View.VISIBLE
                                if (isSelected(data)){
                                    binding.badge.setBackgroundResource(com.appbase.custom.R.drawable.circle_shape_white)
                                }else{
                                    binding.badge.setBackgroundResource(com.appbase.custom.R.drawable.circle_shape_blue)
                                }
                            } else {
                                binding.badge.visibility = View.GONE
                            }
                        } else {
                            binding.badge.visibility = View.GONE
                        }

                    } else {
                        binding.badge.visibility = View.GONE
                    }

                } else {
                    binding.lockImageView.isVisible = true
                    binding.badge.visibility = View.GONE
                }
            } else {
                binding.badge.visibility = View.GONE
                binding.lockImageView.isVisible = false
            }
        } else {
            // INVISIBLE keeps the text view's space in the grid for days outside the month.
            binding.textView.visibility = View.INVISIBLE
            binding.badge.visibility = View.GONE
            binding.lockImageView.isVisible = false
        }
    }
}

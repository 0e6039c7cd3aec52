/*
 * Supplies the day-cell binding for a landscape month calendar, taking its state from a
 * CalendarViewLanscape. That state covers selected and marked dates, lock bounds, per-day event
 * flags, and the supportNewApp and fromMessagePage switches. Callers reach only setViewMode plus
 * the library hooks create and bind; the colour and layout rules stay private. Each bind stores
 * the day on its container, reloads the palette for isLight, and styles the number, background,
 * lock icon and event badge.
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
 * The constructor values act only until the first bind, because bind resets every colour and
 * drawable from isLight.
 */
class MonthDataBinderLanscape(
    private val calendarView: CalendarViewLanscape,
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
     * Future days and days before preLockDate are forced to the normal colour, overriding
     * selection and marks. Other days take the first of selected, marked, today or default. When
     * supportNewApp is false, the today and default cases fall back to the sign colour.
     */
    private fun getDayTextColor(day: CalendarDay): Int {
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
        // If the chosen entry is null, the non-null normal colour is used.
        return textColor?.toInt() ?: dateTextNormalColor
    }

    private fun isToday(day: CalendarDay) = day.date == LocalDate.now()

    private fun isMonthDate(day: CalendarDay) = day.position == DayPosition.MonthDate

    /**
     * Checks run in priority order. A selected day keeps the selected drawable even on the message
     * page, where all other days share the message drawable.
     */
    private fun getDayBackground(day: CalendarDay) = if (isSelected(day)) {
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

    private fun isFutureDate(day: CalendarDay) = day.date.isAfter(LocalDate.now())

    private fun isMarked(day: CalendarDay) = calendarView.markDates.indexOf(day.date) > -1

    private fun isSelected(day: CalendarDay) = calendarView.selectedDates.indexOf(day.date) > -1

    /**
     * Swaps the whole palette between the light and dark resource sets, fetching each drawable
     * again through ResourceUtils.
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
     * The click is resolved from container.data at click time, not at creation, and only days of
     * the shown month reach onDayClick.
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
     * Every path assigns badge and lock visibility because a recycled container may still carry
     * them from another day.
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
                // Being outside the range from preLockDate to lastLockDate unlocks a day. Inside
                // that range, or with both bounds null, the lock icon appears.
                if ((calendarView.preLockDate != null && targetDate.isBefore(calendarView.preLockDate)) ||
                    (calendarView.lastLockDate != null && targetDate.isAfter(calendarView.lastLockDate))
                ) {
                    binding.lockImageView.isVisible = false
                    //later than lastTime
                    //大于最后一天的时间并且不是未来时间(小于今天)
                    if (calendarView.lastLockDate != null && targetDate.isAfter(calendarView.lastLockDate) && !isFutureDate(data)) {
                        // Gives zero for today and, for example, 5 for a day five days ago; that
                        // count is the eventsEntity index. Future days cannot reach here, so it is
                        // never below zero.
                        val daysAgo =
                            ChronoUnit.DAYS.between(targetDate, LocalDate.now())
                        // Bounds-checks the count against eventsEntity, so toInt is safe and an
                        // empty list hides the badge.
                        if (daysAgo in 0 until calendarView.eventsEntity.size) {
                            if (calendarView.eventsEntity[daysAgo.toInt()]) {
                                binding.badge.visibility = View.VISIBLE
                                // The badge drawable switches on whether the day is selected.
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
            // Out-of-month days keep their layout space but show no number, badge or lock.
            binding.textView.visibility = View.INVISIBLE
            binding.badge.visibility = View.GONE
            binding.lockImageView.isVisible = false
        }
    }
}

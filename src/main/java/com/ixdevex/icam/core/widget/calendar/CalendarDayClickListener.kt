package com.ixdevex.icam.core.widget.calendar

import com.kizitonwose.calendar.core.CalendarDay

/** A tap on a day of the calendar. */
fun interface CalendarDayClickListener {
    fun onDayClick(day: CalendarDay)
}

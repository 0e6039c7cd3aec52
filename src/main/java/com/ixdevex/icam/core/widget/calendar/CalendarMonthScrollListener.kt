package com.ixdevex.icam.core.widget.calendar

import com.kizitonwose.calendar.core.CalendarMonth

/** The calendar came to rest on a month. */
fun interface CalendarMonthScrollListener {
    fun onScrolled(month: CalendarMonth)
}

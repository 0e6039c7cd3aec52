package com.ixdevex.icam.core.widget.calendar

import android.view.View
import com.ixdevex.icam.core.widget.databinding.LayoutCalendarDayBinding
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.view.ViewContainer

/**
 * Holds one day cell's views for the calendar library, binding its layout lazily on first access
 * and keeping the CalendarDay last assigned to it.
 */
class DayViewContainer(view: View) : ViewContainer(view) {
    val binding: LayoutCalendarDayBinding by lazy { LayoutCalendarDayBinding.bind(view) }

    var data: CalendarDay? = null
}

/*
 * A compound calendar widget that inflates a layout with a year/month title, previous and next
 * arrows, a row of week-day labels and a month calendar. The init block reads the isLight
 * attribute, creates a MonthDataBinder with it, then wires the arrows, the labels, the month
 * range, the scroll listener and the colours. Assigning eventsEntity, selectedDates or markDates
 * redraws the calendar at once. Scrolling to a month updates selectedYearMonth and the title
 * before the external month listener is called.
 */
package com.ixdevex.icam.core.widget.calendar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.children
import com.ixdevex.icam.core.widget.R
import com.ixdevex.icam.core.widget.databinding.LayoutCalendarBinding
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.nextMonth
import com.kizitonwose.calendar.core.previousMonth
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

class CalendarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs) {

    /**
     * Inflated with attachToRoot true, so the layout becomes this view's children; it is declared
     * before init, so it exists when init and the list setters use it.
     */
    private val binding = LayoutCalendarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Index i labels the i-th week header TextView, and first() is the first day of the week
     * passed to setup.
     */
    private val daysOfWeek = com.kizitonwose.calendar.core.daysOfWeek()

    var preLockDate: LocalDate? = null
    var lastLockDate: LocalDate? = null
    /**
     * A non-null value replaces selectedDates with a one-item list, which also redraws the
     * calendar; assigning null leaves selectedDates unchanged.
     */
    var selectedDate: LocalDate? = null
        set(value) {
            field = value
            if (value != null) {
                selectedDates = listOf(value)
            }
        }
    var selectedYearMonth: YearMonth? = null
    private var dayBinder: MonthDataBinder? = null
    var isLight = true

    var supportNewApp: Boolean = false
    var fromMessagePage: Boolean = false

    var onCalendarMonthScrollListener: CalendarMonthScrollListener? = null

    var onCalendarDayClickListener: CalendarDayClickListener? = null

    /**
     * Like selectedDates and markDates, the setter stores the list and then calls
     * notifyCalendarChanged, so visible days are rebound with the new data.
     */
    var eventsEntity: List<Boolean> = listOf()
        set(value) {
            field = value
            binding.calendar.notifyCalendarChanged()
        }

    var selectedDates: List<LocalDate> = listOf()
        set(value) {
            field = value
            binding.calendar.notifyCalendarChanged()
        }

    var markDates: List<LocalDate> = listOf()
        set(value) {
            field = value
            binding.calendar.notifyCalendarChanged()
        }

    init {

        attrs.let {
            context.theme.obtainStyledAttributes(
                it, R.styleable.CalendarView, defStyleAttr, 0
            ).apply {
                try {
                    // Defaults to true when the attribute is absent; recycle runs in finally, so
                    // the TypedArray is released even if the read throws.
                    isLight = getBoolean(R.styleable.CalendarView_isLight, true)
                } finally {
                    recycle()
                }
            }
        }


        // isLight must be read before this binder is built, and applyColorTheme runs last so
        // colours apply to views that are already set up.
        dayBinder = MonthDataBinder(this, isLight = isLight)
        binding.calendar.dayBinder = dayBinder
        bindArrowClicks()
        updateWeekDayNames()
        setupCalendar()
        bindMonthScrollListener()
        applyColorTheme()
    }

    private fun bindArrowClicks() {
        val calendarView = binding
        calendarView.lastMonth.setOnClickListener {
            val calendar = calendarView.calendar
            // The first visible month is the reference for both arrows; if no month is visible,
            // the click does nothing.
            calendar.findFirstVisibleMonth()?.let {
                calendar.smoothScrollToMonth(it.yearMonth.previousMonth)
            }
        }
        calendarView.nextMonth.setOnClickListener {
            val calendar = calendarView.calendar
            calendar.findFirstVisibleMonth()?.let {
                calendar.smoothScrollToMonth(it.yearMonth.nextMonth)
            }
        }
    }

    private fun bindMonthScrollListener() {
        // Both selectedYearMonth and the title are updated before the external listener runs, so
        // the listener can read them.
        binding.calendar.monthScrollListener = { calendarMonth ->
            selectedYearMonth = calendarMonth.yearMonth
            val monthYear = calendarMonth
            updateYearMonthTitle(monthYear)
            onCalendarMonthScrollListener?.onScrolled(monthYear)
        }
    }


    private fun setupCalendar() {
        val currentMonth = YearMonth.now()
        // Shows the last twelve months up to the current one
        val startMonth = currentMonth.minusMonths(12)
        val endMonth = currentMonth.plusMonths(0)
        binding.calendar.apply {
            dayBinder = this@CalendarView.dayBinder
            // The range runs from twelve months back through the current month inclusive, which is
            // thirteen months in all.
            setup(startMonth, endMonth, daysOfWeek.first())
            // Opens on the current month, the last page of the range.
            scrollToMonth(currentMonth)
        }
    }

    private fun applyColorTheme() {
        // The binder's mode changes first, then the calendar is redrawn so visible days pick it
        // up.
        dayBinder?.setViewMode(isLight)
        binding.calendar.notifyCalendarChanged()
        val styleColor = "#0E1012"
        setHeaderYearMonthTextColor(Color.parseColor(if (isLight) styleColor else "#FFFFFF"))
        changeArrowColor(
            if (isLight) com.appbase.custom.R.drawable.selector_arrow
            else com.appbase.custom.R.drawable.selector_arrow_white
        )
        setWeekTextColor(Color.parseColor(if (isLight) "#8B9FBC" else "#666666"))
        val params = binding.calendarRoot.layoutParams as LayoutParams
    }


    private fun updateWeekDayNames() {
        // Each child must be a TextView, and there can be at most as many children as daysOfWeek
        // has entries; otherwise the cast or the index lookup throws.
        binding.weekTitleLayout.root.children.map { it as TextView }.forEachIndexed { index, week ->
            week.text = daysOfWeek[index].getDisplayName(TextStyle.SHORT, Locale.getDefault())
        }
    }

    private fun updateYearMonthTitle(calendarMonth: CalendarMonth) {
        setYearMonthTitle(calendarMonth.yearMonth.year, calendarMonth.yearMonth.month.value)
    }

    /**
     * This text stays only until the next month scroll, which overwrites it through
     * updateYearMonthTitle.
     */
    fun setYearMonthTitle(title: String) {
        binding.yearMonthTitle.text = title
    }

    fun setYearMonthTitle(year: Int, month: Int) {
        // The month is not zero-padded: March gives the year followed by "/3".
        binding.yearMonthTitle.text = "$year/$month"
    }

    fun setHeaderYearMonthTextColor(@ColorInt color: Int) {
        binding.yearMonthTitle.setTextColor(color)
    }

    fun setWeekTextColor(@ColorInt color: Int) {
        binding.weekTitleLayout.root.children.map { it as TextView }.forEach { week ->
            week.setTextColor(color)
        }
    }

    fun scrollToDate(localDate: LocalDate) {
        // Jumps straight to the date without animation; the smooth variants below animate the
        // scroll instead.
        binding.calendar.scrollToDate(localDate)
    }

    fun smoothScrollToDate(localDate: LocalDate) {
        binding.calendar.smoothScrollToDate(localDate)
    }

    fun scrollToMonth(yMonth: YearMonth) {
        binding.calendar.scrollToMonth(yMonth)
    }

    fun smoothScrollToMonth(yMonth: YearMonth) {
        binding.calendar.smoothScrollToMonth(yMonth)
    }

    /**
     * The same drawable is set on both arrows.
     */
    fun changeArrowColor(imageRes: Int) {
        binding.apply {
            lastMonth.setImageResource(imageRes)
            nextMonth.setImageResource(imageRes)
        }
    }

    /**
     * Replaces the month range while keeping the current day binder, and unlike setupCalendar it
     * does not scroll to any month.
     */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek = daysOfWeek.first()) {
        binding.calendar.run {
            updateMonthData(startMonth, endMonth, firstDayOfWeek)
        }
    }
}

/*
 * Wraps a month-paging calendar with a year/month header, previous and next arrows and a row of
 * week-day labels, all inflated from the landscape binding. Construction reads the isLight
 * attribute first and builds the day binder with it. It then wires the arrows, labels the week
 * days, sets a default month range, attaches the scroll listener and applies colors, in that
 * order. Each date-list setter stores its value and redraws the whole calendar. Month scrolling
 * keeps selectedYearMonth and the title in step before passing the month on to
 * onCalendarMonthScrollListener.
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
import com.ixdevex.icam.core.widget.databinding.LayoutCalendarLanscapeBinding
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.daysOfWeek
import com.kizitonwose.calendar.core.nextMonth
import com.kizitonwose.calendar.core.previousMonth
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

class CalendarViewLanscape @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs) {
    /**
     * attachToParent is true, so the inflated layout is added straight into this LinearLayout and
     * no addView call is needed.
     */
    private val binding = LayoutCalendarLanscapeBinding.inflate(LayoutInflater.from(context), this,true)
    /**
     * The same ordered day list labels the week header and is the default first day of week for
     * both setup paths.
     */
    private val daysOfWeek = daysOfWeek()
    var supportNewApp = true
    var isLight: Boolean = true
    private var dayBinder: MonthDataBinderLanscape? = null

    // Public properties
    var eventsEntity: List<Boolean> = emptyList()
        set(value) {
            // The value is stored before notifyCalendarChanged, so day cells rebound during the
            // refresh see the new list; the other list setters follow the same order.
            field = value
            binding.calendar.notifyCalendarChanged()
        }


    var selectedDates: List<LocalDate> = emptyList()
        set(value) {
            field = value
            binding.calendar.notifyCalendarChanged()
        }

    var markDates: List<LocalDate> = emptyList()
        set(value) {
            field = value
            binding.calendar.notifyCalendarChanged()
        }

    var selectedDate: LocalDate? = null
        set(value) {
            field = value
            // A non-null date replaces selectedDates with a one-element list, which also redraws
            // through that setter; assigning null leaves selectedDates unchanged.
            value?.let { selectedDates = listOf(value) }
        }
    var lastLockDate: LocalDate? = null
    var selectedYearMonth: YearMonth? = null
    var preLockDate: LocalDate? = null

    // Callbacks
    var onCalendarDayClickListener: CalendarDayClickListener? = null
    var onCalendarMonthScrollListener: CalendarMonthScrollListener? = null

    var fromMessagePage: Boolean = false

    init {


        // Attributes are read before the binder is built so that the XML isLight value reaches it;
        // recycle sits in finally so the TypedArray is released even if reading throws.
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CalendarView,
            defStyleAttr,
            0
        ).apply {
            try {
                isLight = getBoolean(R.styleable.CalendarView_isLight, true)
            } finally {
                recycle()
            }
        }

        // Initialize day binder
        dayBinder = MonthDataBinderLanscape(
            this,
            isLight = isLight
        )

        binding.calendar.dayBinder = dayBinder
        // Setup UI

        setupClickListeners()
        initWeekDayNames()
        // setupCalendar assigns the same binder again before calling setup on the calendar.
        setupCalendar()
        setupMonthScrollListener()
        // The theme pass runs last so that the week-day TextViews already hold their labels when
        // they are recolored.
        applyViewTheme()

    }

    /**
     * 设置年月情况
     */
    fun setYearMonthTitle(title: String) {
        binding.yearMonthTitle.text = title
    }

    /**
     * The month is not zero-padded: a month of 3 shows as "/3", the same format
     * updateYearMonthTitle produces while scrolling.
     */
    fun setYearMonthTitle(year: Int, month: Int) {
        binding.yearMonthTitle.text = "$year/$month"
    }

    /**
     * 滑动到今天或者选中日期
     */
    fun scrollToDate(localDate: LocalDate) {
        binding.calendar.scrollToDate(localDate)
    }

    fun scrollToMonth(yMonth: YearMonth) {
        binding.calendar.scrollToMonth(yMonth)
    }

    fun setHeaderYearMonthTextColor(@ColorInt color: Int) {
        binding.yearMonthTitle.setTextColor(color)
    }

    fun setWeekTextColor(@ColorInt color: Int) {
        // Every child is cast to TextView, so any other kind of child view in the week row throws
        // ClassCastException.
        binding.weekTitleLayout.root.children.map { it as TextView }
            .forEach {
                it.setTextColor(color)
            }
    }

    fun setup(
        startMonth: YearMonth,
        endMonth: YearMonth,
        firstDayOfWeek: DayOfWeek = daysOfWeek.first()
    ) {
        // This replaces the month range on a calendar that setupCalendar has already set up;
        // firstDayOfWeek defaults to the first entry of daysOfWeek.
        binding.calendar.apply {
            // Set up the month data
            updateMonthData(startMonth, endMonth, firstDayOfWeek)
        }
    }

    /**
     * 滑动到今天或者选中日期
     */
    fun smoothScrollToDate(localDate: LocalDate) {
        binding.calendar.smoothScrollToDate(localDate)
    }

    fun smoothScrollToMonth(yMonth: YearMonth) {
        binding.calendar.smoothScrollToMonth(yMonth)
    }

    private fun setupClickListeners() {
        binding.lastMonth.setOnClickListener {
            // Arrows step relative to the first visible month; if none is found, the click does
            // nothing.
            binding.calendar.findFirstVisibleMonth()?.let { currentMonth ->
                binding.calendar.smoothScrollToMonth(currentMonth.yearMonth.previousMonth)
            }
        }

        binding.nextMonth.setOnClickListener {
            binding.calendar.findFirstVisibleMonth()?.let { currentMonth ->
                binding.calendar.smoothScrollToMonth(currentMonth.yearMonth.nextMonth)
            }
        }
    }

    private fun setupMonthScrollListener() {
        // selectedYearMonth and the title are updated before the external callback, so the
        // listener can already read the new month.
        binding.calendar.monthScrollListener = { calendarMonth ->
            selectedYearMonth = calendarMonth.yearMonth
            updateYearMonthTitle(calendarMonth)
            onCalendarMonthScrollListener?.onScrolled(calendarMonth)

        }
    }

    /**
     * Updates the year and month display
     */
    private fun updateYearMonthTitle(calendarMonth: CalendarMonth) {
        binding.yearMonthTitle.text = "${calendarMonth.yearMonth.year}/${calendarMonth.yearMonth.month.value}"
    }

    private fun setupCalendar() {
        val currentMonth = YearMonth.now()
        val backPeriod = 12L //允许往回看12个月
        val forwardPeriod = 0L // no months after the current one
        // The range includes both ends, so it spans 13 months: the current month and the 12 before
        // it, with nothing after the current month.
        val startMonth = currentMonth.minusMonths(backPeriod)
        val endMonth = currentMonth.plusMonths(forwardPeriod)
        binding.calendar.apply {

            // Set up the month data
            this.dayBinder = this@CalendarViewLanscape.dayBinder
            this.setup(startMonth, endMonth, daysOfWeek.first())

            // Scroll to current month
            this.scrollToMonth(currentMonth)
        }
    }

    private fun applyViewTheme() {
        // The binder is told the mode first, then the calendar is redrawn so existing cells pick
        // up the new mode.
        dayBinder?.setViewMode(isLight)
        binding.calendar.notifyCalendarChanged()
        this.setHeaderYearMonthTextColor(
            Color.parseColor(
                if (isLight) "#0E1012"
                else "#FFFFFF"
            )
        )
        changeArrowColor(
            if (isLight) com.appbase.custom.R.drawable.selector_arrow
            else com.appbase.custom.R.drawable.selector_arrow_white
        )
        this.setWeekTextColor(Color.parseColor(if (isLight) "#8B9FBC" else "#666666"))
        val layoutParams = binding.calendarRoot.layoutParams as LayoutParams?

    }

    fun changeArrowColor(imageRes: Int) {
        binding.lastMonth.setImageResource(imageRes)
        binding.nextMonth.setImageResource(imageRes)
    }


    private fun initWeekDayNames() {
        // Setup week header
        binding.weekTitleLayout.root.children.map { it as TextView }
            .forEachIndexed { index, textView ->
                val dayOfWeek = daysOfWeek[index]
                val title = dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
                textView.text = title
            }
    }


}

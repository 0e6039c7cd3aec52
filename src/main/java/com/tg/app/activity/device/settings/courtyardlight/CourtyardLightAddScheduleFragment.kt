/*
 * Backs a form for adding or editing one courtyard light schedule: a start time, an end time and a
 * weekly repeat bitmask. When the view is created, listeners are bound first, then the fields are
 * filled either from a schedule passed in arguments (edit mode) or from fixed defaults. The time
 * picker and the week dialog write into shared fields (fromTime, toTime, repeatMask, selectedDays)
 * and refresh the labels. submit() reads those fields, validates them against the schedules held
 * in the activity-scoped view model, and sends an add or update intent.
 */
package com.tg.app.activity.device.settings.courtyardlight

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.appbase.custom.R
import com.zaldefen.view.SettingItemCheckBoxView
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.data.common.model.device.Time
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.CourtyardLightSchedule
import com.tg.app.databinding.FragmentCourtyardLightScheduleAddBinding
import com.tg.app.widget.BottomDialog
import com.tg.app.widget.timePicker.HourMinutePickerDialog
import dagger.hilt.android.AndroidEntryPoint

/**
 * Edit mode is chosen only when both ARG_EDIT_SCHEDULE and a non-negative ARG_EDIT_INDEX are
 * present. The no-argument newInstance() therefore always opens in add mode.
 */
@AndroidEntryPoint
/**
 * Add/edit courtyard light schedule screen.
 * - Backed by the activity's CourtyardLightViewModel to share state.
 * - Validates overlap, max span (< 23h), and end != start.
 */
class CourtyardLightAddScheduleFragment : Hilt_CourtyardLightAddScheduleFragment<FragmentCourtyardLightScheduleAddBinding, CourtyardLightViewModel>() {
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentCourtyardLightScheduleAddBinding = FragmentCourtyardLightScheduleAddBinding::inflate
    /**
     * Both times stay null until initData fills them; submit() still falls back to 18:00 and 07:00
     * if they are null.
     */
    private var fromTime: Time? = null
    private var toTime: Time? = null
    /**
     * Bit i marks weekday i, with 0 for Sunday through 6 for Saturday, and 0 means no repeat. For
     * example, 0b0100010 = 34 is Monday and Friday.
     */
    private var repeatMask: Int = 0
    private var weekDialog: BottomDialog? = null
    private var timePickerDialog: HourMinutePickerDialog? = null
    private var isEditMode = false
    /**
     * Index of the edited entry in uiState.timeRanges, or -1 in add mode; hasConflict skips this
     * index so a schedule does not clash with itself.
     */
    private var editIndex = -1
    /**
     * Holds the same day numbers as repeatMask; it pre-checks the week dialog and is rebuilt from
     * it.
     */
    private val selectedDays = mutableListOf<Int>()

    companion object {
        const val ARG_EDIT_SCHEDULE = "arg_edit_schedule"
        const val ARG_EDIT_INDEX = "arg_edit_index"

        fun newInstance(): CourtyardLightAddScheduleFragment = CourtyardLightAddScheduleFragment()

        fun newInstance(index: Int, schedule: CourtyardLightSchedule): CourtyardLightAddScheduleFragment =
            CourtyardLightAddScheduleFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_EDIT_SCHEDULE, schedule)
                    putInt(ARG_EDIT_INDEX, index)
                }
            }

        // 1380 minutes is 23 hours; submit rejects any span equal to or above this.
        const val MAX_SPAN_MINUTES = 1380
        const val MINUTES_PER_DAY = 1440
    }

    override val viewModel: CourtyardLightViewModel by activityViewModels()

    override fun onCollectUiState() = Unit

    override fun onCollectUiEffect() = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        initData()
    }

    /** Initialize form from args or set default times. */
    private fun initData() {
        // From Android 13 the typed getParcelable overload is used; older versions use the untyped
        // call plus a safe cast, so a wrong type yields null and add mode.
        val parcel = arguments?.let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getParcelable(ARG_EDIT_SCHEDULE, CourtyardLightSchedule::class.java) else @Suppress("DEPRECATION") (it.getParcelable<Parcelable>(ARG_EDIT_SCHEDULE) as? CourtyardLightSchedule) }
        editIndex =
            arguments?.getInt(ARG_EDIT_INDEX, -1) ?: -1
        isEditMode = parcel != null && editIndex >= 0

        if (isEditMode && parcel != null) {
            with(viewBinding) {
                tvFromTime.text = parcel.from.toHHmm()
                tvToTime.text = parcel.to.toHHmm()
                fromTime = parcel.from
                toTime = parcel.to
                repeatMask = parcel.repeat

                val initialRepeat = formatRepeat(repeatMask)
                tvRepeatContent.text = initialRepeat

                // Rebuilds the day list from the stored mask so the week dialog opens with the
                // saved days checked.
                selectedDays.clear()
                for (i in 0 until 7) {
                    if ((repeatMask and (1 shl i)) != 0) selectedDays.add(i)
                }
                updateNextDayVisibility()
            }
        } else {
            setDefaultTimes()
        }
    }

    /** Bind click listeners for back, time pickers, repeat picker and select. */
    private fun bindListeners() {
        with(viewBinding) {
            btnBack.setOnClickListener {
                requireActivity().supportFragmentManager.popBackStack()
            }

            tvFromTime.setOnClickListener {
                showTimePicker(getResStr(R.string.text_select_start_time), tvFromTime)
            }
            tvToTime.setOnClickListener {
                showTimePicker(getResStr(R.string.text_select_end_time), tvToTime)
            }
            btnRepeatSetting.setOnClickListener { showWeekDialog() }
            layoutRepeatSetting.setOnClickListener { showWeekDialog() }
            btnSelect.setOnClickListener { submit() }
        }
    }

    private fun showWeekDialog() {
        val view = LayoutInflater.from(requireContext()).inflate(com.tg.app.R.layout.activity_week_select, null)
        val cbMonday = view.findViewById<SettingItemCheckBoxView>(com.tg.app.R.id.cb_monday)
        val cbTuesday = view.findViewById<SettingItemCheckBoxView>(com.tg.app.R.id.cb_tuesday)
        val cbWednesday = view.findViewById<SettingItemCheckBoxView>(com.tg.app.R.id.cb_wednesday)
        val cbThursday = view.findViewById<SettingItemCheckBoxView>(com.tg.app.R.id.cb_thursday)
        val cbFriday = view.findViewById<SettingItemCheckBoxView>(com.tg.app.R.id.cb_friday)
        val cbSaturday = view.findViewById<SettingItemCheckBoxView>(com.tg.app.R.id.cb_saturday)
        val cbSunday = view.findViewById<SettingItemCheckBoxView>(com.tg.app.R.id.cb_sunday)

        // Day numbers are mapped to checkboxes by hand, with 0 for Sunday, matching the bit layout
        // of repeatMask.
        selectedDays.forEach {
            when (it) {
                0 -> cbSunday.setChecked(true)
                1 -> cbMonday.setChecked(true)
                2 -> cbTuesday.setChecked(true)
                3 -> cbWednesday.setChecked(true)
                4 -> cbThursday.setChecked(true)
                5 -> cbFriday.setChecked(true)
                6 -> cbSaturday.setChecked(true)
            }
        }

        view.findViewById<View>(com.tg.app.R.id.btn_pos).setOnClickListener {
            weekDialog?.dismiss()
        }
        // Rebuilds the day list from the checkboxes and recomputes repeatMask as the sum of 1 shl
        // day. For example, Monday plus Sunday gives 2 + 1 = 3. It then refreshes the repeat
        // label.
        view.findViewById<View>(com.tg.app.R.id.btn_neg).setOnClickListener {
            selectedDays.clear()
            if (cbMonday.isChecked) selectedDays.add(1)
            if (cbTuesday.isChecked) selectedDays.add(2)
            if (cbWednesday.isChecked) selectedDays.add(3)
            if (cbThursday.isChecked) selectedDays.add(4)
            if (cbFriday.isChecked) selectedDays.add(5)
            if (cbSaturday.isChecked) selectedDays.add(6)
            if (cbSunday.isChecked) selectedDays.add(0)
            repeatMask = 0
            selectedDays.forEach { repeatMask += (1 shl it) }
            val display = formatRepeat(repeatMask)
            viewBinding.tvRepeatContent.text = display
            weekDialog?.dismiss()
        }

        // The view and its listeners are built before this check, but they are dropped if a dialog
        // is already showing, so only one sheet is open at a time.
        if (weekDialog != null && weekDialog?.isShowing == true) {
            return
        }

        weekDialog = BottomDialog(requireContext(), com.tg.app.R.style.ActionSheetDialogStyle).also { dialog ->
            dialog.setContentView(view)
            dialog.show()
        }
    }

    /** Parse HH:mm and clamp to 00-23 / 00-59. */
    fun parseTime(value: String?): Pair<Int, Int> {
        // Text without a colon or blank text yields 00:00. Out-of-range parts are clamped, so
        // "25:70" gives 23:59 and a non-numeric part becomes 0.
        if (value.isNullOrBlank() || !value.contains(":")) {
            return 0 to 0
        }
        val parts = value.split(":")
        val hour = parts.getOrNull(0)?.toIntOrNull() ?: 0
        val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
        return hour.coerceIn(0, 23) to minute.coerceIn(0, 59)
    }

    /** Set default from/to times when entering add mode. */
    fun setDefaultTimes() {
        with(viewBinding) {
            val defaultFrom = "18:00"
            val defaultTo = "07:00"
            tvFromTime.text = defaultFrom
            tvToTime.text = defaultTo
            fromTime = Time(18, 0, 0, 0)
            toTime = Time(7, 0, 0, 0)
            updateNextDayVisibility()
        }
    }

    fun showTimePicker(title: String, targetView: TextView) {
        val defaultText = targetView.text.toString()
        val (initHour, initMinute) = parseTime(defaultText)
        // One picker instance is shared by the start and end labels. Each call resets its title,
        // initial time and listener, so the listener writes to the label that was last tapped.
        val dialog = timePickerDialog ?: HourMinutePickerDialog(requireContext()).also {
            timePickerDialog = it
        }
        dialog.setDialogTitle(title)
            .setInitialTime(initHour, initMinute)
            .setOnTimeSelectedListener { hour, minute, display ->
                if (targetView == viewBinding.tvFromTime) {
                    fromTime = Time(hour, minute, 0, 0)
                    viewBinding.tvFromTime.text = display
                } else {
                    toTime = Time(hour, minute, 0, 0)
                    viewBinding.tvToTime.text = display
                }
                updateNextDayVisibility()
            }
            .show()
    }

    /** Show next-day badge when end time <= start time. */
    fun updateNextDayVisibility() {
        val start = fromTime
        val end = toTime
        // Equal start and end hide the badge, so in practice it shows only when the end is
        // strictly before the start. submit() rejects equal times anyway.
        val isNextDay = if (start != null && end != null &&
            !(start.hour == end.hour && start.minute == end.minute)
        ) {
            isOvernight(start, end)
        } else {
            false
        }
        viewBinding.tvNextDay.visibility = if (isNextDay) View.VISIBLE else View.GONE
    }

    /** Whether end time is treated as next day (end <= start). */
    fun isOvernight(start: Time, end: Time): Boolean {
        val startMinutes = toMinutes(start)
        val endMinutes = toMinutes(end)
        return endMinutes <= startMinutes
    }

    /**
     * Minutes since midnight, so 18:30 gives 1110; seconds and the other Time fields are ignored.
     */
    fun toMinutes(time: Time): Int = time.hour * 60 + time.minute

    /** Compute time span duration with rollover handling. */
    fun spanMinutes(start: Time, end: Time): Int {
        val startMinutes = toMinutes(start)
        val endMinutes = toMinutes(end)
        // A span that wraps past midnight is counted through the day boundary. 18:00 to 07:00
        // gives 1440 - 1080 + 420 = 780. 20:00 to 19:30 gives 1410, which submit rejects. Equal
        // times give 1440.
        return if (endMinutes > startMinutes) {
            endMinutes - startMinutes
        } else {
            MINUTES_PER_DAY - startMinutes + endMinutes
        }
    }

    /** Check if two time ranges overlap, comparing minutes of day. */
    fun overlaps(aFrom: Time, aTo: Time, bFrom: Time, bTo: Time): Boolean {
        val aStart = toMinutes(aFrom)
        // Example: 22:00 to 02:00 becomes 1320 to 1560, and 01:00 to 03:00 stays 60 to 180. With d
        // = 1 the second range sits at 1500 to 1620, which overlaps.
        val aEnd = toMinutes(aTo).let { if (it <= aStart) it + MINUTES_PER_DAY else it }
        val bStart = toMinutes(bFrom)
        val bEnd = toMinutes(bTo).let { if (it <= bStart) it + MINUTES_PER_DAY else it }
        // Strict comparisons, so touching ranges such as 08:00-09:00 and 09:00-10:00 do not
        // overlap. An end at or before its start runs into the next day, and the second range
        // is also compared a day earlier and a day later.
        return (-1..1).any { d ->
            aStart < bEnd + d * MINUTES_PER_DAY && bStart + d * MINUTES_PER_DAY < aEnd
        }
    }

    /** Detect overlap among the same weekdays. */
    fun hasConflict(from: Time, to: Time, repeat: Int): Boolean {
        // Checks against the current snapshot of schedules in the shared view model state; the
        // time overlap is tested before the weekday overlap.
        val schedules = viewModel.uiState.value.timeRanges
        for (index in schedules.indices) {
            if (isEditMode && index == editIndex) continue
            val schedule = schedules[index]
            if (!overlaps(from, to, schedule.from, schedule.to)) continue
            if (repeatOverlaps(repeat, schedule.repeat)) return true
        }
        return false
    }

    fun repeatOverlaps(repeatA: Int, repeatB: Int): Boolean {
        // Two one-off schedules (mask 0) conflict whenever their times overlap. A one-off schedule
        // never conflicts with a repeating one, and two repeating schedules conflict only when
        // they share at least one day bit.
        if (repeatA == 0 && repeatB == 0) return true
        if (repeatA == 0 || repeatB == 0) return false
        return (repeatA and repeatB) != 0
    }

    /** Convert repeat bitmask to display text. */
    fun formatRepeat(mask: Int): String {
        if (mask == 0) return getResStr(R.string.no_repeat)
        if (mask == 0b1111111) return getResStr(R.string.area_alarm_mode_plan_every_day)
        val bits = mutableListOf<Int>()
        var value = mask
        // Splits the mask into bits from least significant up, so bits[i] is weekday i.
        while (value > 0) {
            bits += (value % 2)
            value /= 2
        }

        val targetList = mutableListOf<String>()
        var sundayName = ""
        val weeks = getResStrList(R.array.weeks)
        // Bits 1 to 6 read weeks[index - 1] and bit 0 reads weeks[6], so the array is indexed
        // Monday first. Sunday is appended last, which makes 3 display as weeks[0] then weeks[6].
        bits.forEachIndexed { index, bit ->
            if (bit == 1) {
                if (index == 0) {
                    sundayName = weeks[6]
                } else {
                    targetList.add(weeks[index - 1])
                }
            }
        }
        if (sundayName.isNotEmpty()) {
            targetList.add(sundayName)
        }
        return targetList.joinToString("、")
    }

    fun submit() {
        val from = fromTime ?: Time(18, 0, 0, 0)
        val to = toTime ?: Time(7, 0, 0, 0)

        // The limit of 10 schedules applies only when adding; editing replaces an entry and does
        // not grow the list.
        if (!isEditMode && viewModel.uiState.value.timeRanges.size >= 10) {
            showCenterBlackToast(getResStr(R.string.text_scheduled_reached))
            return
        }
        // Checks run in order: count, equal times, span, then conflicts. The first failure shows a
        // toast and nothing is sent.
        if (from.hour == to.hour && from.minute == to.minute) {
            showCenterBlackToast(getResStr(R.string.text_end_time_not_same_start_time))
            return
        }
        val span = spanMinutes(from, to)
        if (span >= MAX_SPAN_MINUTES) {
            showCenterBlackToast(getResStr(R.string.text_time_span_less_than_23h))
            return
        }
        if (hasConflict(from, to, repeatMask)) {
            showCenterBlackToast(getResStr(R.string.text_time_already_exists))
            return
        }
        // Both intents carry the same validated times and mask; only the update carries the index
        // being replaced.
        if (isEditMode && editIndex >= 0) {
            viewModel.sendViewIntent(CourtyardLightViewIntent.UpdateSchedule(editIndex, from, to, repeatMask))
        } else {
            viewModel.sendViewIntent(CourtyardLightViewIntent.AddSchedule(from, to, repeatMask))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the week and time picker dialogs so they do not stay open after the view is gone.
        weekDialog?.dismiss()
        // The picker reference is cleared so the next view builds a fresh dialog against the
        // current context.
        timePickerDialog?.dismiss()
        timePickerDialog = null
    }
}

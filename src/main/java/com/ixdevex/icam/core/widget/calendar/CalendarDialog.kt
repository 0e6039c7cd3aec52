/*
 * A bottom dialog that hosts the calendar view. Callers set its public properties before the
 * dialog is shown. onViewCreated copies them once onto the root view, so the calendar does not see
 * later changes. When selectedDate is null, the view keeps its own selection and is not scrolled.
 */
package com.ixdevex.icam.core.widget.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixdevex.icam.core.widget.databinding.DialogCalendarBinding
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment

import java.time.LocalDate

class CalendarDialog : BottomVBCompatDialogFragment<DialogCalendarBinding>() {

    override val bindingInflater: (inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) -> DialogCalendarBinding
        get() = DialogCalendarBinding::inflate

    // 日历点击事件监听
    var onCalendarDayClickListener: CalendarDayClickListener? = null
    // event集合
    var eventsEntity: List<Boolean> = emptyList()
    // 选中的日期
    var selectedDate: LocalDate? = null
    // 是否是新app
    var supportNewApp: Boolean = true
    var lastLockDate: LocalDate? = null
    var preLockDate: LocalDate? = null
    // 标记事件
    var markDates: List<LocalDate> = emptyList()
    // 是否是消息页面
    var fromMessagePage: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.root.apply {
            // 是否是新app
            this.supportNewApp = this@CalendarDialog.supportNewApp
            // 日历点击事件监听
            this.onCalendarDayClickListener = this@CalendarDialog.onCalendarDayClickListener
            // 滚动到当前日期
            this@CalendarDialog.selectedDate?.let {
                // The selection is set before scrolling, and both happen before events, lock dates
                // and mark dates are assigned.
                this.selectedDate = it
                this.scrollToDate(it)
            }
            // 是否有有事件
            this.eventsEntity = this@CalendarDialog.eventsEntity
            // 是否是消息页面
            this.fromMessagePage = this@CalendarDialog.fromMessagePage
            this.preLockDate = this@CalendarDialog.preLockDate
            this.lastLockDate = this@CalendarDialog.lastLockDate
            // 标记事件
            this.markDates = this@CalendarDialog.markDates
        }
    }

}

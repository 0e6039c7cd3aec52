/*
 * Hosts the horizontal calendar layout in a dialog anchored to the left edge. The calendar is
 * stretched to the full display height, and a click that reaches the binding root closes the
 * dialog.
 */
package com.ixdevex.icam.core.widget.calendar

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.ixdevex.icam.core.widget.databinding.DialogCalendarHorizonBinding
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment

import java.time.LocalDate

/**
 * Variant of CalendarDialog that is not full screen, with gravity LEFT. It forwards the same
 * properties once, when the view is created.
 */
class CalendarLanscape :
    BottomVBCompatDialogFragment<DialogCalendarHorizonBinding>(isFullScreen = false, gravity = Gravity.LEFT) {

    override val bindingInflater: (inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) -> DialogCalendarHorizonBinding
        get() = DialogCalendarHorizonBinding::inflate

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

    /**
     * Returns the default display's height in pixels as reported by Display.height.
     */
    fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        return display.height
    }

    /**
     * Width counterpart of getScreenHeight, read the same way from the default display.
     */
    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        return display.width
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.calendarRoot.apply {
            val layoutParam = this.layoutParams
            // calendarRoot must already have layout params from inflation. Its height is set to
            // the display height before the properties are forwarded, so the panel spans the
            // screen even though the dialog is not full screen.
            layoutParam.height = getScreenHeight(this.context)
            this.layoutParams = layoutParam
        }
        viewBinding.calendarRoot.apply {
            // 是否是新app
            this.supportNewApp = this@CalendarLanscape.supportNewApp
            // 日历点击事件监听
            this.onCalendarDayClickListener = this@CalendarLanscape.onCalendarDayClickListener
            // 滚动到当前日期
            this@CalendarLanscape.selectedDate?.let {
                this.selectedDate = it
                // As in CalendarDialog, the selection is applied before scrolling, and a null
                // selectedDate leaves the view's own selection in place.
                this.scrollToDate(it)
            }
            // 是否有有事件
            this.eventsEntity = this@CalendarLanscape.eventsEntity
            // 是否是消息页面
            this.fromMessagePage = this@CalendarLanscape.fromMessagePage
            this.preLockDate = this@CalendarLanscape.preLockDate
            this.lastLockDate = this@CalendarLanscape.lastLockDate
            // 标记事件
            this.markDates = this@CalendarLanscape.markDates
        }

        // Clicks that reach the binding root dismiss the dialog without notifying
        // onCalendarDayClickListener.
        viewBinding.root.setOnClickListener {
            dismiss()
        }
    }
}

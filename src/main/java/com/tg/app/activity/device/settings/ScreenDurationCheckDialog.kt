/*
 * Bottom sheet listing duration choices as radio items; a tap reports the chosen duration in
 * seconds to onDurationCheckedListener and then dismisses the sheet. The durations list and the
 * screen_duration_array strings are matched by position. The click position therefore indexes
 * durations directly, and checkedDuration maps a value back to its row for preselection.
 */
package com.tg.app.activity.device.settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.appbase.custom.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.core.widget.dialog.BottomItemListDialog
import com.ixdevex.icam.core.widget.dialog.RadioItem

class ScreenDurationCheckDialog : BottomItemListDialog() {

    /**
     * Order must match the entries of R.array.screen_duration_array, since the click position is
     * used as the index here.
     */
    private val durations = arrayListOf(30, 60, 180, 300, 600, 0)
    var checkedDuration = -1
        set(value) {
            if (field == value) {
                return
            }
            // 设置选中位置
            checkedIndex = durations.indexOf(value)
            field = value
        }
    private val items = getResStrList(R.array.screen_duration_array).run {
        map { RadioItem(it) }
    }

    init {
        onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            onDurationCheckedListener?.onChecked(durations[position])
            dismiss()
        }
    }

    override fun show(activity: FragmentActivity, tag: String?) {
        super.show(activity, tag)
        // The items are assigned after super.show on every call, not in init.
        data = items
    }

    fun show(fragment: Fragment) {
        show(fragment.requireActivity())
    }

    @JvmField
    var onDurationCheckedListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onChecked(time: Int) // 设置时间，单位：秒
    }

}

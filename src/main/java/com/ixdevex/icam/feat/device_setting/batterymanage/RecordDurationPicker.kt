/*
 * Shows a bottom sheet that lists duration options in seconds, highlights the option equal to
 * checkedDuration, and reports a tapped value through onDurationClickListener. Callers must set
 * durationOptions and checkedDuration before the view is created. onViewCreated submits the list
 * only once, and the row binder reads checkedDuration each time a row is bound. A tap dismisses
 * the dialog first and then invokes the callback.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.common.ktx.getDpf
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.widget.adapter.quickAdapter
import com.ixdevex.icam.core.widget.dialog.AppBottomDialogFragment
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.databinding.DialogVideoRecordDurationBinding
import com.noober.background.drawable.DrawableCreator

/**
 * 录像时长选择弹窗
 * 支持外部传入选项和选中值，并通过 [onDurationClickListener] 回调结果
 */
class RecordDurationPicker : AppBottomDialogFragment<DialogVideoRecordDurationBinding>() {

    /**
     * If no listener is set, a tap still dismisses the dialog but reports nothing.
     */
    var onDurationClickListener: ((Int) -> Unit)? = null

    /** 当前选中时长（秒） */
    var checkedDuration: Int = 0

    /** 可选时长列表（秒） */
    var durationOptions: List<Int> = emptyList()

    private fun createAdapter(): BaseQuickAdapter<Int, QuickViewHolder> {
        return quickAdapter<Int>(R.layout.item_recording_duration_options) { holder, _, item ->
            holder.setText(R.id.title, item.toString() + getResStr(com.appbase.custom.R.string.second))
            // Selection is by value, so a duplicate of checkedDuration shows as selected on every
            // copy. If checkedDuration is not in the list, no row is highlighted.
            val selected = item == checkedDuration
            holder.setTextColor(
                R.id.title,
                if (selected) Color.WHITE else "#0E1012".getParseColor()
            )
            holder.setVisible(R.id.selected, selected)
            // A new rounded drawable is built on every bind, filled blue when the row is selected
            // and pale blue otherwise.
            holder.itemView.background = DrawableCreator.Builder()
                .setSolidColor(if (selected) "#3BBEFF".getParseColor() else "#F2F8FF".getParseColor())
                .setCornersRadius(10.getDpf())
                .build()
        }.apply {
            setOnItemClickListener { adapter, _, position ->
                val duration = adapter.getItem(position) ?: return@setOnItemClickListener
                dismiss()
                onDurationClickListener?.invoke(duration)
            }
        }
    }

    /**
     * The adapter is created on first access in onViewCreated and reused for the life of this
     * fragment instance.
     */
    private val durationAdapter: BaseQuickAdapter<Int, QuickViewHolder> by lazy {
        createAdapter()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.durationList.apply {
            addItemDecoration(DividerItemColorDecoration(view.context, 10.getDp()))
            this.adapter = durationAdapter
        }
        // This submits the list as it stands at this moment; later changes to durationOptions do
        // not appear until the view is created again.
        durationAdapter.submitList(durationOptions)
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogVideoRecordDurationBinding
        get() = DialogVideoRecordDurationBinding::inflate
}

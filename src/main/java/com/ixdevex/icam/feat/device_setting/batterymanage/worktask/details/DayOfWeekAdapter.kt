/*
 * Every position uses the one item_day_of_week layout, and binding writes the state's name into
 * the title view and its checked flag into the row's selected state.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.DayOfWeekUiState

/**
 * The weekdays a work task repeats on; a checked day shows selected.
 */
class DayOfWeekAdapter : BaseQuickAdapter<DayOfWeekUiState, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder =
        QuickViewHolder(R.layout.item_day_of_week, parent)

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: DayOfWeekUiState?) {
        // A null item returns early, so a recycled row keeps the title and selection from its last
        // bind.
        item ?: return
        holder.setText(R.id.title, item.name)
        holder.itemView.isSelected = item.isChecked
    }
}

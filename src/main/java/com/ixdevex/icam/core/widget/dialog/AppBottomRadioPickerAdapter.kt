/*
 * Draws the option rows of a radio picker from the item_radio_list_bottom layout. Each row shows
 * its item's title and marks its check view selected when the row's position equals the picker's
 * checkedPosition.
 */
package com.ixdevex.icam.core.widget.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.widget.R

/**
 * The rows of an [AppBottomRadioPicker]: each option's title, checked when it is the picker's
 * checkedPosition.
 */
class AppBottomRadioPickerAdapter(private val picker: AppBottomRadioPicker) :
    BaseQuickAdapter<RadioBean, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder =
        QuickViewHolder(R.layout.item_radio_list_bottom, parent)

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: RadioBean?) {
        holder.setText(R.id.radioTitleTv, item?.title)
        // The checked state is read only at bind time, so each row keeps the state from its last
        // bind.
        holder.getView<View>(R.id.radioCheckIv).isSelected = position == picker.checkedPosition
    }
}

/*
 * Binds a list of Definition items to rows that each inflate one title view. BaseQuickAdapter
 * supplies the items and calls the two overrides, which show the name and mark the selected row.
 */
package com.brirolin.feature.video.call.chat.ui.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brirolin.module.device.call.databinding.LayoutDefinitionBottomItemBinding

/**
 * The rows of the definition dialog: each definition's name, the selected one in blue.
 */
class DefinitionAdapter : BaseQuickAdapter<Definition, DefinitionAdapter.ViewHolder>() {

    /**
     * Holds the row's view binding, so each bind reaches the title view through it.
     */
    class ViewHolder(val binding: LayoutDefinitionBottomItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutDefinitionBottomItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: Definition?) {
        /**
         * A null item leaves the row as it was, with its previous text and colour.
         */
        item ?: return
        holder.binding.hintTitle.text = item.name
        /**
         * Both the view's selected state and its text colour follow item.selected, so a reused row
         * showing an unselected item gets the default colour back.
         */
        holder.binding.hintTitle.isSelected = item.selected
        holder.binding.hintTitle.setTextColor(if (item.selected) Color.parseColor("#1E88E5") else Color.parseColor("#222222"))
    }
}

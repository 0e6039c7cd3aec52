// Stand-in for BaseRecyclerViewAdapterHelper 4's BaseQuickAdapter (the registry serves that library
// only under another package): a RecyclerView adapter over a list of items, with item clicks.
package com.chad.library.adapter.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseQuickAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    open var items: List<T> = emptyList(),
) : RecyclerView.Adapter<VH>() {

    fun interface OnItemClickListener<T : Any> {
        fun onClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int)
    }

    private var onItemClickListener: OnItemClickListener<T>? = null

    protected abstract fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH

    protected abstract fun onBindViewHolder(holder: VH, position: Int, item: T?)

    protected open fun getItemViewType(position: Int, list: List<T>): Int = 0

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = onCreateViewHolder(parent.context, parent, viewType)
        holder.itemView.setOnClickListener { view ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onClick(this, view, position)
        }
        return holder
    }

    final override fun onBindViewHolder(holder: VH, position: Int) {
        onBindViewHolder(holder, position, getItem(position))
    }

    final override fun getItemViewType(position: Int): Int = getItemViewType(position, items)

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): T? = items.getOrNull(position)

    fun setOnItemClickListener(listener: OnItemClickListener<T>?) {
        onItemClickListener = listener
    }

    /** Shows a copy of [list] (nothing for null). */
    open fun submitList(list: List<T>?) {
        items = list?.toList() ?: emptyList()
        notifyDataSetChanged()
    }

    operator fun set(position: Int, data: T) {
        items = items.toMutableList().also { it[position] = data }
        notifyItemChanged(position)
    }

    fun add(data: T) {
        items = items + data
        notifyItemInserted(items.lastIndex)
    }

    fun add(position: Int, data: T) {
        items = items.toMutableList().also { it.add(position, data) }
        notifyItemInserted(position)
    }

    fun addAll(collection: Collection<T>) {
        val start = items.size
        items = items + collection
        notifyItemRangeInserted(start, collection.size)
    }

    fun remove(data: T) {
        val position = items.indexOf(data)
        if (position >= 0) removeAt(position)
    }

    fun removeAt(position: Int) {
        items = items.toMutableList().also { it.removeAt(position) }
        notifyItemRemoved(position)
    }
}

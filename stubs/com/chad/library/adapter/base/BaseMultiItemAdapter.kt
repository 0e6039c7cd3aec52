// Stand-in for BaseRecyclerViewAdapterHelper 4's BaseMultiItemAdapter (the registry serves that
// library only under another package): an adapter whose rows take one of several registered types.
package com.chad.library.adapter.base

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseMultiItemAdapter<T : Any>(items: List<T> = emptyList()) :
    BaseQuickAdapter<T, RecyclerView.ViewHolder>(items) {

    interface OnMultiItemAdapterListener<T, V : RecyclerView.ViewHolder> {
        fun onCreate(context: Context, parent: ViewGroup, viewType: Int): V

        fun onBind(holder: V, position: Int, item: T?)
    }

    private val listeners = HashMap<Int, OnMultiItemAdapterListener<T, RecyclerView.ViewHolder>>()

    private var itemViewType: ((position: Int, list: List<T>) -> Int)? = null

    @Suppress("UNCHECKED_CAST")
    fun <V : RecyclerView.ViewHolder> addItemType(
        itemViewType: Int,
        listener: OnMultiItemAdapterListener<T, V>,
    ): BaseMultiItemAdapter<T> = apply {
        listeners[itemViewType] = listener as OnMultiItemAdapterListener<T, RecyclerView.ViewHolder>
    }

    /** How a row's type is chosen; without one every row is type 0. */
    fun onItemViewType(block: (position: Int, list: List<T>) -> Int): BaseMultiItemAdapter<T> = apply {
        itemViewType = block
    }

    override fun getItemViewType(position: Int, list: List<T>): Int = itemViewType?.invoke(position, list) ?: 0

    private fun listenerOf(viewType: Int) =
        listeners[viewType] ?: throw IllegalArgumentException("No item type $viewType was added")

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        listenerOf(viewType).onCreate(context, parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: T?) {
        listenerOf(holder.itemViewType).onBind(holder, position, item)
    }
}

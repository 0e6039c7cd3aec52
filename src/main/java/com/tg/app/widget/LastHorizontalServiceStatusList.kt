/*
 * A horizontal RecyclerView, with overscroll and vertical scroll bar off, that creates a
 * LastHorizontalServiceStatusAdapter and keeps the two lists that adapter reads while binding.
 * Toggling is a swap: collapsedData copies the items not marked collapsed into collapsedItems, and
 * changeCollapsedMode exchanges that list with serviceStatusData and resubmits it. Item clicks
 * reach onServiceStatusClickListener along with a flag marking the last position while a held list
 * exists.
 */
package com.tg.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdevex.icam.core.common.ktx.dp
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.tg.app.R

open class LastHorizontalServiceStatusList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : RecyclerView(context, attrs) {

    /**
     * With this default layout, the adapter draws each row's rounded bgColor background.
     */
    var layoutResId = R.layout.item_horizontal_service_status
    var serviceStatusData = mutableListOf<ServiceStatusItem>()
        set(value) { // 黑科技：通过追加set逻辑，在set(value)的时候，可以顺便做一些操作
            field = value
            mAdapter.submitList(field)
        }
    var collapsedItems = mutableListOf<ServiceStatusItem>() // 这是收缩态的状态数据列表

    var onServiceStatusClickListener: OnServiceStatusClickListener? = null
    private val adapterLazy = lazy {
        LastHorizontalServiceStatusAdapter(this).apply {
            setOnItemClickListener { adapter, view, position ->
                val showHiddenIcon = if (collapsedItems.isEmpty()) {
                    false
                } else {
                    // Example: 3 shown items and a non-empty held list give true only for position
                    // 2.
                    if (position >= serviceStatusData.size - 1) {
                        true
                    } else {
                        false
                    }
                }
                onServiceStatusClickListener?.onClick(position, showHiddenIcon)
            }
        }
    }
    private val mAdapter by adapterLazy

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
        adapter = mAdapter
        val space = 4.dp
        addItemDecoration(
            DividerItemColorDecoration(
                context, space
            )
        )
    }

    /**
     * The setter already submits the swapped-in list, so the explicit submit repeats that work.
     */
    fun changeCollapsedMode() {
        val temp = serviceStatusData
        serviceStatusData = collapsedItems
        collapsedItems = temp
        mAdapter.submitList(serviceStatusData)
    }

    fun collapsedData() {
        collapsedItems.clear()
        serviceStatusData.forEach {
            if (!it.collapsed) {
                collapsedItems.add(it)
            }
        }
    }

    /**
     * Clearing the held list first means no arrow row acts as a toggle until collapsedData runs
     * again.
     */
    fun setData(list: MutableList<ServiceStatusItem>) {
        collapsedItems.clear()
        serviceStatusData = list
        mAdapter.submitList(serviceStatusData)
    }
}

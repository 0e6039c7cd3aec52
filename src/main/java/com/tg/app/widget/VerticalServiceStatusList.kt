/*
 * A vertical, non-scrolling-glow list of service status rows. Assigning serviceStatusData hands
 * the new list to a lazily built ServiceStatusAdapter, and a tap on a row reaches
 * onServiceStatusClickListener with the row position and false.
 */
package com.tg.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdevex.icam.core.common.ktx.dp
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration

class VerticalServiceStatusList @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
    RecyclerView(context, attributeSet) {

    private val serviceAdapter: ServiceStatusAdapter by lazy {
        ServiceStatusAdapter().apply {
            // The listener is read when the tap happens, not when the adapter is built, so it can
            // be assigned or replaced at any time; with it null a tap does nothing.
            setOnItemClickListener { _, _, position ->
                onServiceStatusClickListener?.onClick(position, false)
            }
        }
    }

    var onServiceStatusClickListener: (OnServiceStatusClickListener)? = null

    var serviceStatusData: List<ServiceStatusItem> = mutableListOf()
        set(value) {
            field = value
            // Each assignment hands the adapter the whole new list; nothing is merged with the
            // previous value.
            serviceAdapter.submitList(serviceStatusData)
        }

    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
        // The adapter lazy is first touched here, so the adapter and its click handler exist from
        // construction onward.
        adapter = serviceAdapter
        addItemDecoration(
            DividerItemColorDecoration(context, 0.dp, ending = false)
        )
    }
}

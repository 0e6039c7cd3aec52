// Stand-in for BaseRecyclerViewAdapterHelper 4's QuickAdapterHelper (the registry serves that
// library only under another package): joins a content adapter and the adapters after it.
package com.chad.library.adapter.base

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

class QuickAdapterHelper private constructor(contentAdapter: RecyclerView.Adapter<*>) {

    /** The joined adapter to set on the list. */
    val adapter = ConcatAdapter(contentAdapter)

    fun addAfterAdapter(after: RecyclerView.Adapter<*>): QuickAdapterHelper = apply {
        adapter.addAdapter(after)
    }

    class Builder(private val contentAdapter: RecyclerView.Adapter<*>) {
        fun build() = QuickAdapterHelper(contentAdapter)
    }
}

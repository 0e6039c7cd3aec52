package com.ixdevex.icam.core.widget.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder

/**
 * An adapter whose rows inflate [layoutId] and are filled by [convert] with the row's holder,
 * position and item; rows whose item is missing are left as inflated.
 */
fun <T : Any> quickAdapter(
    @LayoutRes layoutId: Int,
    convert: (holder: QuickViewHolder, position: Int, item: T) -> Unit,
): BaseQuickAdapter<T, QuickViewHolder> = object : BaseQuickAdapter<T, QuickViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder =
        QuickViewHolder(layoutId, parent)

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: T?) {
        if (item != null) convert(holder, position, item)
    }
}

/*
 * Vertical RecyclerView that shows service status rows, each with an icon and an optional message.
 * Assigning serviceStatusData hands the list to a lazily built adapter, which loads each icon with
 * Glide and sets the message text and color. Tapping a row passes its position to
 * onServiceStatusClickListener with collapsed always false.
 */
package com.tg.app.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.tg.app.R

@Suppress("ALL")
class LastVerticalServiceStatusList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : RecyclerView(context, attrs) {

    /**
     * Built on first access, which is the adapter assignment in init, so every later submitList
     * goes to that same instance.
     */
    private val mAdapter by lazy {
        object :
            BaseQuickAdapter<ServiceStatusItem, QuickViewHolder>() {
            override fun onBindViewHolder(
                holder: QuickViewHolder,
                position: Int,
                item: ServiceStatusItem?
            ) {
                // A null item returns early and leaves the recycled views showing whatever they
                // were last bound to.
                item ?: return
                holder.getView<ImageView>(R.id.serviceIcon).also {
                    Glide.with(it).load(item.leftIconUrl).into(it)
                }
                holder.getView<TextView>(R.id.serviceMsg).also {
                    // Text of only spaces counts as blank, so the view is set to GONE and takes no
                    // room in the row.
                    it.visibility = if (item.msg.isNotBlank())
                        View.VISIBLE else GONE
                    it.text = item.msg
                    it.setTextColor(item.msgColor)
                }
            }

            override fun onCreateViewHolder(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): QuickViewHolder {
                return QuickViewHolder(R.layout.item_vertical_service_status, parent)
            }
        }.also {
            // The listener is read at tap time, so it can be set or replaced after construction;
            // while it is null a tap does nothing.
            it.setOnItemClickListener { _, _, position ->
                onServiceStatusClickListener?.onClick(position, false)
            }
        }
    }
    var serviceStatusData: List<ServiceStatusItem> = ArrayList()
        set(value) {
            // The field is stored first so the getter returns the same list the adapter was just
            // given.
            field = value
            mAdapter.submitList(field)
        }
    var onServiceStatusClickListener: OnServiceStatusClickListener? = null

    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
        adapter = mAdapter
        // Adds 10dp of transparent spacing between rows.
        val xmlHorizontalDivider =
            DividerItemColorDecoration(context, getDp(10), Color.TRANSPARENT, Color.TRANSPARENT, false)
        addItemDecoration(xmlHorizontalDivider)
    }
}

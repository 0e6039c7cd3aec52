/*
 * Binds ServiceStatusItem rows for a LastHorizontalServiceStatusList, taking its layout id,
 * context and both item lists from that list on every bind. It mirrors
 * HorizontalServiceStatusAdapter, except that the message is a plain TextView colored with
 * setTextColor. When an item shows arrows and the list holds a non-empty collapsedItems, that row
 * becomes the toggle. Its icon is hidden, and the arrow shows whether the expanded or the reduced
 * list is displayed.
 */
package com.tg.app.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.common.ktx.dpf
import com.noober.background.drawable.DrawableCreator
import com.tg.app.R

class LastHorizontalServiceStatusAdapter(
    private val list: LastHorizontalServiceStatusList

) : BaseQuickAdapter<ServiceStatusItem, QuickViewHolder>() {

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: ServiceStatusItem?
    ) {
        // A null item returns early, so a recycled holder keeps its earlier content.
        item ?: return

        // 调整背景颜色
        if (list.layoutResId == R.layout.item_horizontal_service_status) {
            val bg = DrawableCreator.Builder()
                .setSolidColor(item.bgColor)
                .setCornersRadius(10.dpf)
                .build()
            holder.itemView.background = bg
        }

        // 加载地址
        holder.getView<ImageView>(R.id.leftIcon).let {
            Glide.with(it).load(item.leftIconUrl).into(it)
        }

        // 加载内容
        val messageView = holder.getView<TextView>(R.id.message)

        holder.setGone(R.id.rightArrow, !item.arrowsShowing)
        if (item.arrowsShowing && list.collapsedItems.isNotEmpty()) { // 需要展开或者合并
            // The held list is shorter only while the full data is displayed. For example, 6 shown
            // and 2 held points the arrow left; after a swap, 2 shown and 6 held points it right.
            if (list.collapsedItems.size < list.serviceStatusData.size) { // 处于展开的状态
                holder.getView<ImageView>(R.id.rightArrow)
                    .setImageResource(com.appbase.custom.R.drawable.ic_home_arraw_to_left)
            } else {
                holder.getView<ImageView>(R.id.rightArrow)
                    .setImageResource(com.appbase.custom.R.drawable.ic_home_arraw_to_right)
            }
            holder.setGone(R.id.leftIcon, true)
            holder.setGone(R.id.message, true)
        } else {
            holder.setGone(R.id.leftIcon, false)
            holder.setGone(R.id.message, false)
        }

        // Visibility here depends only on whether the message text is blank, and it is applied
        // after the toggle branch.
        messageView.isVisible = item.msg.isNotBlank()
        messageView.text = item.msg
        messageView.setTextColor(item.msgColor)

        holder.setGone(R.id.tvDesc, item.badge == null)
        if (item.badge != null) {
            val textView = holder.getView<TextView>(R.id.tvDesc)
            textView.text = item.badge!!.text
            // Color.parseColor throws IllegalArgumentException when the badge's color string is
            // not a parsable color.
            textView.setTextColor(Color.parseColor(item.badge!!.textColor))
            textView.setBackgroundColor(Color.parseColor(item.badge!!.bgColor))
            textView.isVisible = true

            // mutate keeps this recoloring from reaching other users of the shared resource.
            // Giving both gradient stops the badge color makes a flat fill. The cast fails if the
            // drawable is null or of another type.
            val drawable = ContextCompat.getDrawable(
                list.context,
                com.appbase.custom.R.drawable.text_service_btn_background_r6
            )?.mutate() as GradientDrawable
            drawable.setColors(
                intArrayOf(
                    Color.parseColor(item.badge!!.bgColor),
                    Color.parseColor(item.badge!!.bgColor)
                )
            )

            textView.background = drawable
        }
    }

    /**
     * Every viewType inflates the list's current layoutResId. A later change to it reaches only
     * holders created after the change.
     */
    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder =
        QuickViewHolder(list.layoutResId, parent)
}

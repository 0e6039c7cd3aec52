/*
 * Binds each ServiceStatusItem to a row from item_vertical_service_status. Glide loads the item's
 * icon URL into the image view, and the message's text and colour go to the text view. A null item
 * returns at once, so the row keeps whatever it showed before.
 */
package com.tg.app.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.tg.app.R

/** A device's service states one under another: the service's icon and its message. */
class ServiceStatusAdapter : BaseQuickAdapter<ServiceStatusItem, QuickViewHolder>() {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ServiceStatusItem?) {
        item ?: return
        holder.getView<ImageView>(R.id.serviceIcon).also {
            Glide.with(it).load(item.leftIconUrl).into(it)
        }
        holder.getView<TextView>(R.id.serviceMsg).also {
            // A blank message hides the text view, but its text and colour are still set.
            it.visibility = if (item.msg.isNotBlank()) View.VISIBLE else View.GONE
            it.text = item.msg
            it.setTextColor(item.msgColor)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder =
        QuickViewHolder(R.layout.item_vertical_service_status, parent)
}

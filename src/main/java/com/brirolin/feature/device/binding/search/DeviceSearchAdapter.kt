/*
 * Backs the search result list: refresh replaces all held devices and redraws the list. Each row
 * shows a device name with its identity underneath, or only the identity when the name is empty.
 * Tapping a row passes that device to the listener given at construction.
 */
package com.brirolin.feature.device.binding.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.visible
import com.brirolin.feature.device.binding.R

class DeviceSearchAdapter(private val listener: OnSearchedDeviceSelected) : RecyclerView.Adapter<ViewHolder>() {
    private val items = mutableListOf<SearchedDevice>()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_device_binding_searched, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null list clears the rows instead of keeping the old ones.
     */
    fun refresh(ret: List<SearchedDevice>?) {
        items.clear()
        if (ret != null) {
            items.addAll(ret)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = items[position]
        if (item.name.isNotEmpty()) {
            viewHolder.name.text = item.name
            viewHolder.identity.visible()
            viewHolder.identity.text = item.identity
        } else {
            viewHolder.identity.gone()
            viewHolder.name.text = item.identity
        }

        // The click listener is set again on every bind, so a recycled row reports its current
        // item.
        viewHolder.itemView.onClicked {
            listener.onSelected(item)
        }
    }
}

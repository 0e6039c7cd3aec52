/*
 * Shows a list of SSID strings, one row each, and reports the tapped SSID to the listener it was
 * built with. refresh replaces the whole list and redraws every row.
 */
package com.brirolin.feature.device.binding.wifi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirolin.base.toolkit.onClicked
import com.brirolin.feature.device.binding.R

class NearbyWiFiListAdapter(
    private val listener: OnNearbyWiFiSelectedListener
) : RecyclerView.Adapter<NearbyWiFiListAdapter.ViewHolder>() {

    /**
     * This adapter owns its own copy of the items, so the caller's list is never held.
     */
    private val items = ArrayList<String>()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null list leaves the adapter empty. notifyDataSetChanged rebinds every visible row.
     */
    fun refresh(list: List<String>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_device_binding_nearby_wifi,
                viewGroup,
                false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val data = items[position]
        viewHolder.name.text = data
        // The click handler is set again on each bind and captures the string bound at that
        // moment. A refresh rebinds all rows, so the reported SSID matches the one displayed.
        viewHolder.itemView.onClicked {
            listener.onSelected(data)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The TextView lookup happens once per holder rather than on every bind.
         */
        val name: TextView = view.findViewById(R.id.name)
    }

    interface OnNearbyWiFiSelectedListener {
        fun onSelected(wifiSSID: String)
    }
}

/*
 * Shows Wi-Fi scan results as RecyclerView rows, each with the network name, a four-step signal
 * icon, a lock icon for secured networks and a connected label on the row whose BSSID matches the
 * stored one. The owner replaces the list and the connected BSSID together through updateData,
 * which redraws every row. A tap on a row passes that row's scan result back to the listener.
 */
package com.tg.app.activity.wifi

import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tg.app.R

/**
 * WiFi列表适配器
 */
class WifiListAdapter(
    private var wifiList: List<ScanResult>,
    private var connectedBssid: String?,
    private val listener: OnWifiClickListener
) : RecyclerView.Adapter<WifiListAdapter.WifiViewHolder>() {

    /**
     * Callback the owning screen implements to react to a tapped network.
     */
    interface OnWifiClickListener {
        fun onWifiClick(scanResult: ScanResult)
    }

    /**
     * Both fields must be swapped together because onBindViewHolder reads both, and
     * notifyDataSetChanged rebinds every visible row.
     */
    fun updateData(newList: List<ScanResult>, connectedBssid: String?) {
        this.wifiList = newList
        this.connectedBssid = connectedBssid
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_wifi, parent, false)
        return WifiViewHolder(view)
    }

    override fun onBindViewHolder(holder: WifiViewHolder, position: Int) {
        val scanResult = wifiList[position]
        holder.ssidText.text = scanResult.SSID

        // 信号强度
        val level = WifiManager.calculateSignalLevel(scanResult.level, 4)
        // calculateSignalLevel with 4 levels gives 0 to 3, so 3 is the strongest; 0 and anything
        // unexpected fall to the invisible icon.
        val signalRes = when (level) {
            3 -> android.R.drawable.presence_online
            2 -> android.R.drawable.presence_away
            1 -> android.R.drawable.presence_busy
            else -> android.R.drawable.presence_invisible
        }
        holder.signalIcon.setImageResource(signalRes)

        // 锁图标
        val isSecure = scanResult.capabilities.contains("WEP") ||
                scanResult.capabilities.contains("WPA")
        // Substring matching also counts WPA2 or WPA3 entries as secured, since they contain
        // "WPA"; GONE removes the lock's space for open networks.
        holder.lockIcon.visibility = if (isSecure) View.VISIBLE else View.GONE

        // 连接状态
        val isConnected = scanResult.BSSID != null && scanResult.BSSID == connectedBssid
        // Both branches set visibility because holders are recycled; without the else, a reused
        // row could keep an old connected label.
        if (isConnected) {
            holder.statusText.visibility = View.VISIBLE
            holder.statusText.text = "已连接"
        } else {
            holder.statusText.visibility = View.GONE
        }

        // The listener is set again on each bind so the lambda holds this position's scan result,
        // not that of the row the holder showed before.
        holder.itemView.setOnClickListener { listener.onWifiClick(scanResult) }
    }

    override fun getItemCount(): Int = wifiList.size

    /**
     * Looks up the four child views once per inflated row so binding does not search the layout
     * again.
     */
    class WifiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ssidText: TextView = itemView.findViewById(R.id.tvSsid)
        val statusText: TextView = itemView.findViewById(R.id.tvStatus)
        val signalIcon: ImageView = itemView.findViewById(R.id.ivSignal)
        val lockIcon: ImageView = itemView.findViewById(R.id.ivLock)
    }
}

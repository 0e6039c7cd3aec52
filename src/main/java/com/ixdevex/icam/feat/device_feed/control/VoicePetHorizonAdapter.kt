/*
 * Shows a fixed list of voice items as horizontal rows, each with its logo and text, and reports
 * taps by adapter position. A position-keyed overlay map decides which rows are dimmed. The two
 * bulk methods rewrite the map and then force a full rebind, and onBindViewHolder reads the map
 * for each row.
 */
package com.ixdevex.icam.feat.device_feed.control

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixdevex.icam.feat.device_feed.R

class VoicePetHorizonAdapter(
    private val items: List<VoicePetItem>,
    private val onItemClick: (position: Int) -> Unit
) : RecyclerView.Adapter<VoicePetHorizonAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: FrameLayout = view.findViewById(R.id.voiceItemContainer)
        val icon: ImageView = view.findViewById(R.id.voiceItemIcon)
        val text: TextView = view.findViewById(R.id.voiceItemText)
        val overlay: View = view.findViewById(R.id.voiceItemOverlay)
    }

    /**
     * Only true entries matter, because a missing key binds as GONE, so clearing the map hides
     * every overlay.
     */
    private val overlayVisibility = mutableMapOf<Int, Boolean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_voice_pet_horizon, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    fun hideOverlayForAll() {
        overlayVisibility.clear()
        notifyDataSetChanged()
    }

    /**
     * Example: with 4 items and exceptPosition 2, positions 0, 1 and 3 get overlays; an
     * out-of-range value marks every row.
     */
    fun showOverlayForAllExcept(exceptPosition: Int) {
        overlayVisibility.clear()
        for (i in items.indices) {
            if (i != exceptPosition) {
                overlayVisibility[i] = true
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // Set image and text
        holder.icon.setImageResource(item.logo)
        holder.text.text = item.text

        holder.overlay.visibility =
            if (overlayVisibility[position] == true) View.VISIBLE else View.GONE

        // Set click listener
        holder.container.setOnClickListener {
            // Reports the position captured at bind time, not the holder's current adapter
            // position.
            onItemClick(position)
        }
    }
}

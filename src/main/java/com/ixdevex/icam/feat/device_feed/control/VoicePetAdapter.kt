/*
 * Shows pet voice items as icon-and-label rows in a RecyclerView and reports a row tap as its
 * position. Whether a row shows its overlay is stored separately, in a map keyed by position.
 * showOverlayForAllExcept and hideOverlayForAll rewrite that map and redraw every row.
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

class VoicePetAdapter(
    private val items: List<VoicePetItem>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<VoicePetAdapter.ViewHolder>() {

    /**
     * A position with no entry counts as false, so clearing the map hides all overlays.
     */
    private val overlayStates = mutableMapOf<Int, Boolean>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: FrameLayout = view.findViewById(R.id.voiceItemContainer)
        val icon: ImageView = view.findViewById(R.id.voiceItemIcon)
        val text: TextView = view.findViewById(R.id.voiceItemText)
        val overlay: View = view.findViewById(R.id.voiceItemOverlay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_voice_pet, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.icon.setImageResource(item.logo)
        holder.text.text = item.text

        val showOverlay = overlayStates[position] ?: false
        holder.overlay.visibility = if (showOverlay) View.VISIBLE else View.GONE

        // Passes the position captured at bind time to onItemClick.
        holder.container.setOnClickListener {
            onItemClick(position)
        }
    }

    /**
     * For example, with 4 items and exceptPosition 1, the map becomes {0, 2, 3} set to true. An
     * exceptPosition outside the list range puts an overlay on every row.
     */
    fun showOverlayForAllExcept(exceptPosition: Int) {
        overlayStates.clear()
        for (i in items.indices) {
            if (i != exceptPosition) {
                overlayStates[i] = true
            }
        }
        // A full refresh is used because any number of rows may have changed.
        notifyDataSetChanged()
    }

    fun hideOverlayForAll() {
        overlayStates.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
}

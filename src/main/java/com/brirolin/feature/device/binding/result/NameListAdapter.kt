/*
 * Renders a list of strings as single-choice rows with a radio icon. refresh replaces the whole
 * content and redraws it. Each row's background and separator depend on its position, so that the
 * list looks like one rounded card. Tapping a row stores its position, redraws every row so only
 * that row shows the selected icon, and then passes the string to the listener.
 */
package com.brirolin.feature.device.binding.result

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.visible
import com.brirolin.feature.device.binding.R

class NameListAdapter(private val listener: OnItemSelectedListener) :
    RecyclerView.Adapter<NameListAdapter.ViewHolder>() {

    private val items = mutableListOf<String>()
    /**
     * A value of -1 means nothing is selected. refresh does not reset this value, so after a new
     * list arrives the same index stays marked.
     */
    private var selectedPosition = -1

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null argument clears the list.
     */
    fun refresh(ret: List<String>?) {
        items.clear()
        ret?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = items[position]
        val context = viewHolder.name.context
        viewHolder.name.text = item

        // The first-position check wins, so a single row gets only the top-rounded background.
        // With three rows, row 0 is top-rounded, row 1 is plain and row 2 is bottom-rounded.
        val backgroundDrawable = when {
            position == 0 -> {
                resolveDrawable(context, R.drawable.basic_white_top_round_background)
            }

            position == itemCount - 1 -> {
                resolveDrawable(context, R.drawable.basic_white_bottom_round_background)
            }

            else -> {
                resolveDrawable(context, R.drawable.basic_white_background)
            }
        }

        viewHolder.itemView.background = backgroundDrawable

        // Only the last row hides its separator, and this includes a lone single row.
        if (position == itemCount - 1) {
            viewHolder.line.gone()
        } else {
            viewHolder.line.visible()
        }
        val checkedDrawable = if (position == selectedPosition)
            R.drawable.basic_radio_btn_yes else R.drawable.basic_radio_btn_no

        viewHolder.checked.setImageDrawable(resolveDrawable(context, checkedDrawable))

        // The click handler captures the position from bind time. notifyDataSetChanged rebinds
        // every row, which clears the icon on the previously selected row.
        onClicked(viewHolder.itemView) {
            selectedPosition = position
            notifyDataSetChanged()
            listener.onSelected(item)
        }
    }

    private fun resolveDrawable(context: Context, id: Int): Drawable? {
        return ContextCompat.getDrawable(context, id)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_device_binding_name_builtin, viewGroup, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val line: View = view.findViewById(R.id.split_line)
        val checked: ImageView = view.findViewById(R.id.checked)
    }

    /**
     * The adapter calls this after it has updated its selection state.
     */
    interface OnItemSelectedListener {
        fun onSelected(name: String)
    }
}

/*
 * Renders binding device groups as BasicMenu rows. Each row shows the group name, an optional
 * description and an optional icon loaded from the group's icon value, and attaches a
 * GroupClickAction for that group. Rows either stand alone as fully rounded cards spaced 10dp
 * apart, or join into one continuous card whose first and last rows carry the rounded corners. The
 * constructor flag and the list size choose between the two styles.
 */
package com.brirolin.feature.device.binding.group

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brirolin.base.image.load.load
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.visible
import com.brirolin.base.ui.design.BasicMenu
import com.brirolin.feature.device.binding.R

class DeviceGroupAdapter(
    private val dataSet: List<BindingDeviceGroup>,
    private val independentBackground: Boolean
) : RecyclerView.Adapter<DeviceGroupAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val context = viewGroup.context
        val menu = BasicMenu(context)
        return ViewHolder(menu)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    private fun loadDrawable(context: Context, resId: Int): Drawable? {
        return ContextCompat.getDrawable(context, resId)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val group = dataSet[position]
        viewHolder.menu.name.text = group.name
        // Both text and icon set visibility in each branch, because a recycled row keeps the state
        // of the group it showed before.
        if (!TextUtils.isEmpty(group.desc)) {
            viewHolder.menu.desc.visible()
            viewHolder.menu.desc.text = group.desc
        } else {
            viewHolder.menu.desc.gone()
        }
        if (!TextUtils.isEmpty(group.icon)) {
            viewHolder.menu.icon.visible()
            viewHolder.menu.icon.load(group.icon)
        } else {
            viewHolder.menu.icon.gone()
        }
        val context = viewHolder.itemView.context
        // Example: with independentBackground false and three items, positions 0, 1 and 2 get the
        // top-rounded, plain and bottom-rounded backgrounds. With two items, only top and bottom
        // are used. A single item is always fully rounded, since it is both first and last.
        val fullRound = independentBackground || itemCount == 1
        viewHolder.itemView.background = if (fullRound) {
            loadDrawable(context, R.drawable.basic_white_round_background)
        } else {
            if (position == 0) {
                // top
                loadDrawable(context, R.drawable.basic_white_top_round_background)
            } else if (position == itemCount - 1) {
                // bottom
                loadDrawable(context, R.drawable.basic_white_bottom_round_background)
            } else {
                // middle
                loadDrawable(context, R.drawable.basic_white_background)
            }
        }
        // Joined rows get zero margin so they touch. The margin is set on every bind so a recycled
        // view never keeps its previous value.
        val bottomMargin = if (fullRound) DimenUtil.dp2px(context, 10F) else 0
        // The cast expects the params the RecyclerView attached. A view with no params yet gets
        // wrap-content params carrying the same margin.
        if (viewHolder.itemView.layoutParams != null) {
            val params = viewHolder.itemView.layoutParams as RecyclerView.LayoutParams
            params.bottomMargin = bottomMargin
            viewHolder.itemView.layoutParams = params
        } else {
            viewHolder.itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT).apply {
                this.bottomMargin = bottomMargin
            }
        }
        viewHolder.itemView.onClicked(GroupClickAction(group))
    }

    class ViewHolder(view: BasicMenu) : RecyclerView.ViewHolder(view) {
        val menu: BasicMenu = view
    }
}

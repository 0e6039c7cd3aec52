// Stand-in for BaseRecyclerViewAdapterHelper 4's QuickViewHolder (the registry serves that library
// only under another package): a view holder that finds and sets its row's views by id.
package com.chad.library.adapter.base.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

open class QuickViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    constructor(@LayoutRes layoutId: Int, parent: ViewGroup) :
        this(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    fun <T : View> getView(@IdRes id: Int): T =
        itemView.findViewById(id) ?: throw IllegalStateException("No view with id $id in this row")

    fun setText(@IdRes id: Int, text: CharSequence?): QuickViewHolder = apply {
        getView<TextView>(id).text = text
    }

    fun setTextColor(@IdRes id: Int, @ColorInt color: Int): QuickViewHolder = apply {
        getView<TextView>(id).setTextColor(color)
    }

    fun setImageResource(@IdRes id: Int, @DrawableRes res: Int): QuickViewHolder = apply {
        getView<ImageView>(id).setImageResource(res)
    }

    fun setBackgroundColor(@IdRes id: Int, @ColorInt color: Int): QuickViewHolder = apply {
        getView<View>(id).setBackgroundColor(color)
    }

    /** Shown when visible, else invisible (keeping its space). */
    fun setVisible(@IdRes id: Int, visible: Boolean): QuickViewHolder = apply {
        getView<View>(id).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /** Gone when gone, else shown. */
    fun setGone(@IdRes id: Int, gone: Boolean): QuickViewHolder = apply {
        getView<View>(id).visibility = if (gone) View.GONE else View.VISIBLE
    }
}

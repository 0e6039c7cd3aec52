/*
 * Draws solid-color list dividers through the platform DividerItemDecoration by giving it a
 * ColorDrawable whose thickness is the requested size. When ending is false, the last item gets no
 * divider space.
 */
package com.ixdevex.icam.core.widget.recylerview

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

class DividerItemColorDecoration @JvmOverloads constructor(
    context: Context, size: Int,
    @ColorInt color: Int = 0, orientation: Int = DividerItemDecoration.VERTICAL, private val ending: Boolean = true
) : DividerItemDecoration(context, orientation) {
    private val horizontal = orientation == HORIZONTAL

    init {
        // The base class sizes dividers from the drawable's intrinsic height in vertical lists and
        // its width in horizontal ones. A plain ColorDrawable reports no intrinsic size, so the
        // thickness axis returns size. A color of 0 is fully transparent.
        setDrawable(
            object : ColorDrawable(color) {
                override fun getIntrinsicHeight(): Int {
                    return if (horizontal) super.getIntrinsicHeight() else size
                }

                override fun getIntrinsicWidth(): Int {
                    return if (horizontal) size else super.getIntrinsicWidth()
                }
            })
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val adapter = parent.adapter
        if (adapter == null || ending) {
            super.getItemOffsets(outRect, view, parent, state)
        }
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        // When ending is false, only items before the last get the base offset. For example, with
        // five items, positions 0 to 3 get space and position 4 gets none.
        if (childAdapterPosition >= 0 && childAdapterPosition < adapter!!.itemCount - 1) {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }
}

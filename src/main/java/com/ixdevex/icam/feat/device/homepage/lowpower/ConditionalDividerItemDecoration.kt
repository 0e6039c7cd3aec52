package com.ixdevex.icam.feat.device.homepage.lowpower

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemAdapter
import com.tg.data.http.entity.MessageDataBean

/**
 * Leaves a gap of size pixels below each item, except around dataType 4 items: there is no gap
 * below a dataType 4 item, and none below an item directly above one.
 */
class ConditionalDividerItemDecoration(
    context: Context,
    private val adapter: BaseMultiItemAdapter<MessageDataBean.ItemsBean>,
    private val size: Int,
    private val dividerColor: Int = 0
) : RecyclerView.ItemDecoration() {

    private val dividerPaint = Paint().apply {
        color = dividerColor
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Views being removed or not yet bound have no adapter position, so they get no offset.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0)
            return
        }

        // Check if current item is dataType 4
        val currentItem = adapter.getItem(position)
        if (currentItem?.dataType == 4) {
            outRect.set(0, 0, 0, 0)
            return
        }

        // Check if the next item (below) is dataType 4
        val nextItem = if (position < adapter.itemCount - 1) {
            adapter.getItem(position + 1)
        } else null

        if (nextItem?.dataType == 4) {
            outRect.set(0, 0, 0, 0)
        } else {
            // Add divider spacing below current item
            outRect.set(0, 0, 0, size)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // If dividerColor is 0, don't draw any divider lines
        if (dividerColor == 0) {
            return
        }

        val childCount = parent.childCount

        // Stops before the last attached child, so that child never gets a painted divider, even
        // when getItemOffsets reserved a gap below it.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue

            val currentItem = adapter.getItem(position)
            // Skip if current item is dataType 4
            if (currentItem?.dataType == 4) continue

            // Check if next item is dataType 4
            val nextItem = if (position < adapter.itemCount - 1) {
                adapter.getItem(position + 1)
            } else null

            // Only draw divider if both current and next items are not dataType 4
            if (nextItem?.dataType != 4) {
                child.apply {
                    // Fills the gap reserved by getItemOffsets, starting at the child's bottom.
                    // For example, bottom 200 and size 2 paint rows 200 to 202.
                    val top = this.bottom + 0f
                    val bottom = top + size
                    c.drawRect(this.left.toFloat(), top, this.right.toFloat(), bottom, dividerPaint)
                }
            }
        }
    }
}

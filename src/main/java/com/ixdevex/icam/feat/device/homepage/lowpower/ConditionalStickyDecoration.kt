/*
 * Draws sticky group headers over a RecyclerView of message items, grouping items by the first 11
 * characters of their start_time. Items of dataType 4, and items whose start_time is missing or
 * too short, belong to no group. getItemOffsets reserves groupHeight pixels above the first item
 * of each group. onDrawOver paints a single header for the first visible item at the top of the
 * list, and pushes it up as that item scrolls away ahead of a different group. Both methods rely
 * on getGroupName reading the adapter's current items, so the adapter passed in must be the one
 * bound to the list.
 */
package com.ixdevex.icam.feat.device.homepage.lowpower

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemAdapter
import com.ixdevex.icam.core.common.ktx.dp
import com.tg.data.http.entity.MessageDataBean

class ConditionalStickyDecoration(
    private val adapter: BaseMultiItemAdapter<MessageDataBean.ItemsBean>,
    private val groupHeight: Int = 30.dp,
    private val groupBackground: Int = Color.WHITE,
    private val groupTextColor: Int = Color.BLACK,
    private val groupTextSize: Int = 12.dp,
    private val textSideMargin: Int = 20.dp,
) : RecyclerView.ItemDecoration() {

    /**
     * textSize is in pixels, so the dp default is already converted before it is applied here.
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = groupTextSize.toFloat()
        color = groupTextColor
    }

    private val groupPaint = Paint().apply {
        color = groupBackground
    }

    /**
     * Returns null when there is no item at the position, the item has dataType 4, or start_time
     * is null or shorter than 11 characters. Otherwise it returns the first 11 characters, so
     * items whose times share that prefix fall in one group.
     */
    private fun getGroupName(position: Int): String? {
        val item = adapter.getItem(position) ?: return null

        // Skip dataType 4 items
        if (item.dataType == 4) return null

        return item.start_time
            ?.takeIf { it.length >= 11 }
            ?.substring(0, 11)
    }

    /**
     * Null names compare equal, so an item with a name that follows a dataType 4 item starts a new
     * group and gets a header gap.
     */
    private fun isFirstInGroup(position: Int): Boolean {
        if (position == 0) return true

        val currentGroup = getGroupName(position)
        val previousGroup = getGroupName(position - 1)

        return currentGroup != previousGroup
    }

    fun getNextGroupName(position: Int): String? {
        // Returns null at the last position so no following group is looked up past the end.
        if (position >= adapter.itemCount - 1) return null
        return getGroupName(position + 1)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)

        if (position == RecyclerView.NO_POSITION) {
            super.getItemOffsets(outRect, view, parent, state)
            return
        }

        val groupName = getGroupName(position)

        // No header for items without a group name
        if (groupName.isNullOrBlank()) {
            outRect.set(0, 0, 0, 0)
        } else if (isFirstInGroup(position)) {
            outRect.set(0, groupHeight, 0, 0)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // With any other layout manager the cast gives null, and position 0 is used instead.
        val layoutManager = parent.layoutManager as? LinearLayoutManager
        val firstVisiblePosition = layoutManager?.findFirstVisibleItemPosition() ?: 0

        if (firstVisiblePosition == RecyclerView.NO_POSITION) return

        val groupName = getGroupName(firstVisiblePosition)

        // Don't draw header for items without a group name
        if (groupName.isNullOrBlank()) return

        val nextGroupName = getNextGroupName(firstVisiblePosition)

        if (nextGroupName != null && nextGroupName != groupName) {
            val view = parent.findViewHolderForAdapterPosition(firstVisiblePosition)?.itemView

            // The header is pushed up only when the first visible item's bottom edge is within
            // groupHeight of the top. For example, groupHeight 30, top -40 and height 60 give a
            // bottom of 20, which is below 30, so the bar is drawn from -10 to 20 and moves with
            // that item.
            if (view != null && view.height + view.top < groupHeight) {
                // Next group approaching - push current header up
                c.drawRect(
                    0f,
                    (view.height + view.top - groupHeight).toFloat(),
                    parent.width.toFloat(),
                    (view.top + view.height).toFloat(),
                    groupPaint
                )

                // Places the baseline a third of groupHeight above the item's bottom; in the
                // example that is 20 - 10 = 10.
                val textY = (view.height + view.top - groupHeight / 3).toFloat()
                c.drawText(groupName, textSideMargin.toFloat(), textY, textPaint)
                return
            }
        }

        // Draw normal sticky header
        c.drawRect(
            0f,
            0f,
            parent.width.toFloat(),
            groupHeight.toFloat(),
            groupPaint
        )

        // Places the baseline at two thirds of the bar, using integer math: a groupHeight of 30
        // gives 20.
        val textY = (groupHeight * 2 / 3).toFloat()
        c.drawText(groupName, textSideMargin.toFloat(), textY, textPaint)
    }
}

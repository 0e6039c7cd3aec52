/*
 * Adds fixed spacing around items of a list laid out by a LinearLayoutManager. Each item gets a
 * gap on its trailing side along the scroll axis, except the last. Two flags decide whether the
 * outer edges (first item's leading side, last item's trailing side) and both cross-axis sides
 * also get space. Flags are per axis: includeVerticalEdge always governs top and bottom,
 * includeHorizontalEdge always governs left and right.
 */
package com.ixdevex.icam.core.widget.recylerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(
    private val spaceVertical: Int = 0,
    private val spaceHorizontal: Int = 0,
    private val includeVerticalEdge: Boolean = false,
    private val includeHorizontalEdge: Boolean = false
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager
        val position = parent.getChildAdapterPosition(view)
        // With no adapter, itemCount is 0, so the "last" branch matches position -1 rather than a
        // real item.
        val itemCount = parent.adapter?.itemCount ?: 0
        // GridLayoutManager extends LinearLayoutManager and also matches. Any other layout manager
        // leaves the offsets untouched.
        if (layoutManager is LinearLayoutManager) {
            when (layoutManager.orientation) {
                RecyclerView.HORIZONTAL -> {
                    outRect.top = if (includeVerticalEdge) spaceVertical else 0
                    outRect.bottom = if (includeVerticalEdge) spaceVertical else 0
                    // Example with spaceHorizontal 8, includeHorizontalEdge true and three items:
                    // item 0 gets left 8 and right 8, items 1 and 2 get left 0 and right 8. That
                    // gives 8 between items and 8 at both ends. A single item takes this first
                    // branch, so its right side is always spaced.
                    if (position == 0)   // first
                    {
                        outRect.left = if (includeHorizontalEdge) spaceHorizontal else 0
                        outRect.right = spaceHorizontal
                    } else if (position == itemCount - 1)   // last
                    {
                        outRect.left = 0
                        outRect.right = if (includeHorizontalEdge) spaceHorizontal else 0
                    } else  // middle
                    {
                        outRect.left = 0
                        outRect.right = spaceHorizontal
                    }
                }
                RecyclerView.VERTICAL -> {
                    outRect.left = if (includeHorizontalEdge) spaceHorizontal else 0
                    outRect.right = if (includeHorizontalEdge) spaceHorizontal else 0
                    // Mirrors the horizontal case on top and bottom. For example, spaceVertical 4
                    // without the edge flag gives item 0 top 0, bottom 4, and the last item bottom
                    // 0.
                    if (position == 0)   // first
                    {
                        outRect.top = if (includeVerticalEdge) spaceVertical else 0
                        outRect.bottom = spaceVertical
                    } else if (position == itemCount - 1)   // last
                    {
                        outRect.top = 0
                        outRect.bottom = if (includeVerticalEdge) spaceVertical else 0
                    } else // middle
                    {
                        outRect.top = 0
                        outRect.bottom = spaceVertical
                    }
                }
            }
        }
    }
}

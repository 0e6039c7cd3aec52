/*
 * Snaps a grid's scrolling to pages of row times column positions. findSnapView looks only at
 * laid-out children whose position starts a page, and picks the one nearest the start padding.
 * calculateDistanceToFinalSnap gives the scroll that brings it there, along whichever axis the
 * layout manager scrolls. findTargetSnapPosition handles flings: it takes the page of the smallest
 * visible position and moves one page forward only on positive velocity.
 */
package com.zaldefen.helper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps a horizontal grid by pages of row x column items: a fling turns at most one page and the
 * page's first item comes to rest at the start edge.
 */
public class GridPagerSnapHelper extends SnapHelper {

    private int row = 1;
    private int column = 1;

    public GridPagerSnapHelper setRow(int row) {
        // Row and column stay at least 1, so pageSize is never zero in the modulo and division
        // below.
        this.row = Math.max(1, row);
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        this.column = Math.max(1, column);
        return this;
    }

    private int pageSize() {
        return row * column;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // A positive value means the item's edge lies past the start padding, so the content
            // scrolls toward the start.
            out[0] = layoutManager.getDecoratedLeft(targetView) - layoutManager.getPaddingLeft();
        } else {
            out[1] = layoutManager.getDecoratedTop(targetView) - layoutManager.getPaddingTop();
        }
        return out;
    }

    /** The first item of the page nearest to the start edge. */
    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null) {
            return null;
        }
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null || layoutManager.getPosition(child) % pageSize() != 0) {
                continue;
            }
            int[] d = calculateDistanceToFinalSnap(layoutManager, child);
            int distance = Math.abs(d[0]) + Math.abs(d[1]);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0 || layoutManager.getChildCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int first = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            first = Math.min(first, layoutManager.getPosition(layoutManager.getChildAt(i)));
        }
        // With 2 rows and 3 columns a page holds 6 positions. A first visible position of 8 is
        // page 1; a forward fling makes it page 2 and targets position 12, which is cut to the
        // last item if there are fewer.
        int page = first / pageSize();
        int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        if (velocity > 0) {
            page++;
        }
        return Math.min(page * pageSize(), itemCount - 1);
    }
}

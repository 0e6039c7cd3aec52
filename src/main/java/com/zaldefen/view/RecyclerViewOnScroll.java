/*
 * Scroll listener that drives a PullLoadMore from the visible item positions. On each scroll it
 * reads the first and last fully visible positions from a grid, linear or staggered layout
 * manager. Pull-to-refresh is enabled only while the list sits at its top, and a load-more starts
 * when the last item is reached during a forward scroll. PullLoadMore's refreshing, has-more and
 * loading flags stop a load from starting while another is running. setIsLoadMore(true) is set
 * before loadMore so that later scroll events don't trigger it again.
 */
package com.zaldefen.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewOnScroll extends RecyclerView.OnScrollListener {
    public PullLoadMore pullLoadMore;

    public RecyclerViewOnScroll(PullLoadMore pullLoadMore) {
        this.pullLoadMore = pullLoadMore;
    }
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisibleItem = 0;
        int firstVisibleItems = 0;
        int totalItemCount = layoutManager.getItemCount();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first; both branches
        // use the same logic.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            firstVisibleItems = manager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
            // -1 means no item is fully visible, for example one item taller than the list, so the
            // last partly visible item is used instead.
            if (lastVisibleItem == -1) {
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            firstVisibleItems = manager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
            if (lastVisibleItem == -1) {
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            // One entry per span: the largest fully visible position across spans becomes the last
            // item, and span 0's first partly visible position becomes the first.
            int[] lastPositions = new int[manager.getSpanCount()];
            manager.findLastCompletelyVisibleItemPositions(lastPositions);
            lastVisibleItem = findMaxValue(lastPositions);
            lastPositions = manager.findFirstVisibleItemPositions(lastPositions);
            firstVisibleItems = lastPositions[0];
        }
        // 0 means the top item is fully visible and -1 that none is fully visible; both count as
        // being at the top, as does any other layout manager, which leaves 0.
        if (firstVisibleItems == 0 || firstVisibleItems == -1) {
            if (pullLoadMore.getPullRefreshEnable())// 设置SwipeRefreshLayout可以使用的前提
                pullLoadMore.setSwipeRefreshEnable(true);
        } else {
            // While a refresh runs, the swipe layout stays enabled away from the top, and the
            // early return also skips load-more.
            if (pullLoadMore.getSwipeRefreshLayout() != null && pullLoadMore.getSwipeRefreshLayout().isRefreshing())
                return;
            pullLoadMore.setSwipeRefreshEnable(false);
        }
        if (pullLoadMore.getPushRefreshEnable()) {
            if (pullLoadMore.isRefresh())
                return;
            // With 20 items, lastVisibleItem 19 equals 20-1, and dy > 0 triggers a load; scrolling
            // back up at the end gives dy < 0 and does not.
            if (pullLoadMore.isHasMore() && (lastVisibleItem == totalItemCount-1) && !pullLoadMore.isLoadMore() && (dx > 0 || dy > 0)) {
                pullLoadMore.setIsLoadMore(true);
                pullLoadMore.loadMore();
            }
        }
    }

    /**
     * Reads element 0 first, so the array must hold at least one span.
     */
    public final int findMaxValue(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}

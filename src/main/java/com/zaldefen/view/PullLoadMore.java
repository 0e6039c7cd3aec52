/*
 * Keeps refresh and load-more state for a RecyclerView paired with a SwipeRefreshLayout. Callers
 * set refreshing or loadingMore while a request runs and clear both with setLoadMoreCompleted.
 * Meanwhile the touch listener installed in the constructor swallows every touch on the list.
 * loadMore forwards to the registered listener, and the two enabled flags are only stored for
 * callers to read.
 */
package com.zaldefen.view;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullLoadMore {
    public boolean hasMore = true;// 下面列表是否还有更多
    public boolean refreshing = false;// 是否正在刷新
    public boolean loadingMore = false;// 是否正在加载更多
    public boolean pullRefreshEnabled = true;// 下拉刷新是否可用
    public boolean pushRefreshEnabled = true;// 上拉刷新是否可用
    public RecyclerView recyclerView; // 刷新内容
    public SwipeRefreshLayout swipeRefreshLayout; // 下拉刷新
    public OnLoadMoreListener loadMoreListener; // 监听回调

    public PullLoadMore(RecyclerView recyclerView,
                        SwipeRefreshLayout swipeRefreshLayout) {
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        // Replaces any touch listener already set on the list.
        this.recyclerView.setOnTouchListener(new onTouchRecyclerView());
    }

    /**
     * 拦截touch事件
     *
     */
    public class onTouchRecyclerView implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the event, so the list neither scrolls nor takes clicks
            // while a refresh or load is in progress.
            if (isRefresh() || isLoadMore()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Acts on the layout directly and leaves pullRefreshEnabled unchanged.
     */
    public void setSwipeRefreshEnable(boolean enabled) {
        this.swipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * Does nothing without a listener; hasMore and loadingMore are not checked here, so callers
     * decide whether a load should start.
     */
    public void loadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }


    public boolean getPullRefreshEnable() {
        return pullRefreshEnabled;
    }

    public boolean getPushRefreshEnable() {
        return pushRefreshEnabled;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLoadMore() {
        return loadingMore;
    }

    public boolean isRefresh() {
        return refreshing;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.loadingMore = isLoadMore;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.refreshing = isRefresh;
    }

    /**
     * Clearing both busy flags lets touches reach the list again.
     */
    public void setLoadMoreCompleted() {
        refreshing = false;
        loadingMore = false;
    }

    public void setOnLoadMoreListener(
            OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}

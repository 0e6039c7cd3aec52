/*
 * Starts a refresh of the PullLoadMoreRecyclerView when the swipe gesture asks for one, unless one
 * is already running.
 */
package com.zaldefen.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayoutOnRefresh implements SwipeRefreshLayout.OnRefreshListener {
    public PullLoadMoreRecyclerView mRecyclerView;

    public SwipeRefreshLayoutOnRefresh(PullLoadMoreRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onRefresh() {
        // The flag is set before refresh(), so further swipes are ignored while isRefresh() stays
        // true.
        if (!mRecyclerView.isRefresh()) {
            //请求刷新
            mRecyclerView.setIsRefresh(true);
            mRecyclerView.refresh();
        }
    }
}

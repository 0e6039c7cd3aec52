/*
 * Wires a RecyclerView inside a SwipeRefreshLayout, both built in code and both filling this
 * layout. Pulling down goes through SwipeRefreshLayoutOnRefresh, which is handed this view.
 * Scrolling goes through RecyclerViewOnScroll to PullLoadMore, whose load-more callback is
 * forwarded to the listener. setPullLoadMoreCompleted ends either kind of request.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A list that refreshes when pulled down and loads more when scrolled to its end: a RecyclerView
 * in a SwipeRefreshLayout, driven by {@link PullLoadMore}, {@link RecyclerViewOnScroll} and
 * {@link SwipeRefreshLayoutOnRefresh}, reporting to a {@link PullLoadMoreListener}.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final PullLoadMore pullLoadMore;
    private PullLoadMoreListener listener;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pullLoadMore = new PullLoadMore(recyclerView, swipeRefreshLayout);
        // The listener is looked up when the callback fires, so it may be set after construction;
        // with no listener set, a load-more is dropped.
        pullLoadMore.setOnLoadMoreListener(() -> {
            if (listener != null) {
                listener.onLoadMore();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutOnRefresh(this));
        recyclerView.addOnScrollListener(new RecyclerViewOnScroll(pullLoadMore));
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLinearLayout() {
        // No layout manager is set anywhere else here, and a RecyclerView without one lays out no
        // items, so call this or give the list another manager before showing data.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /** Ends a refresh or a load, so the list may start the next one. */
    public void setPullLoadMoreCompleted() {
        pullLoadMore.setLoadMoreCompleted();
        // Stops the pull spinner as well, so one call ends either a refresh or a load.
        swipeRefreshLayout.setRefreshing(false);
    }

    public boolean isRefresh() {
        return pullLoadMore.isRefresh();
    }

    public void setIsRefresh(boolean isRefresh) {
        pullLoadMore.setIsRefresh(isRefresh);
    }

    /**
     * Only asks the listener to reload; it does not show the spinner, which needs
     * setRefreshing(true).
     */
    public void refresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }
}

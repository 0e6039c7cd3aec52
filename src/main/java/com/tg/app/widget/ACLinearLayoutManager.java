/*
 * A vertical LinearLayoutManager with two additions. Vertical scrolling can be switched off
 * through a flag, and a row can be smooth-scrolled to a chosen snap edge. Each scroll builds a
 * fresh LinearSmoothScroller that applies the given snap preference and adds a pixel offset to the
 * distance it computes.
 */
package com.tg.app.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list layout whose scrolling can be switched off, and that smooth-scrolls a row to a
 * snap position (a LinearSmoothScroller SNAP_TO_ value) shifted by an offset in pixels.
 */
public class ACLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public ACLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the base orientation must allow it; with the flag off, the user cannot
        // scroll vertically.
        return scrollEnabled && super.canScrollVertically();
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, int position, int snapPreference) {
        smoothScrollToPositionWithOffset(recyclerView, position, snapPreference, 0);
    }

    public void smoothScrollToPositionWithOffset(RecyclerView recyclerView, int position, int snapPreference, int offset) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // Only the vertical snap is replaced; the horizontal one keeps the scroller's
                // default.
                return snapPreference;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // The offset is added to the distance the base scroller computes to line the row
                // up with the snap edge, so the row stops offset pixels away from that edge.
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + offset;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}

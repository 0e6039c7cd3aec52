/*
 * Scroll helpers for RecyclerViews driven by a LinearLayoutManager: one places an item at the top
 * and then shifts the list by half that item's height, the other chooses between a smooth scroll
 * and an instant jump.
 */
package com.tg.app.util;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.widget.ACLinearLayoutManager;

/**
 * <Recyclerview工具类, 用于处理特殊逻辑>
 */
public class RecyclerViewUtils {

    /**
     * 将指定的item滚动到第一显示的位置, 再向上滚动一半它的高度
     */
    public static void scrollToHalfHeight(RecyclerView mRecyclerView, int position) {
        // Throws ClassCastException unless the layout manager is a LinearLayoutManager.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        //把选中的item滚动到第一显示的位置
        layoutManager.scrollToPositionWithOffset(position, 0);
        //等滑动停止,获取该item的高度,再向上滚动一半它的高度
        mRecyclerView.post(() -> scrollByHalfHeight(layoutManager, position, mRecyclerView));
    }
    /**
     * 滚动到指定的位置，如果目标顶部无法显示完全，则向上滚动
     */
    public static void smoothScrollToTop(RecyclerView recyclerView,int position,int incrementY) {
        ACLinearLayoutManager linearLayoutManager = ((ACLinearLayoutManager) recyclerView.getLayoutManager());
        // With item 10 last visible, position 7 smooth-scrolls and position 8 jumps directly. The
        // layout manager must be an ACLinearLayoutManager.
        if (position <= linearLayoutManager.findLastVisibleItemPosition() - 3) { // 额外展示的 item 数量
            linearLayoutManager.smoothScrollToPositionWithOffset(recyclerView, position,-1,incrementY);
        } else {
            linearLayoutManager.scrollToPosition(position);
        }
    }

    public static void scrollByHalfHeight(LinearLayoutManager layoutManager, int position, RecyclerView recyclerView) {
        View view = layoutManager.findViewByPosition(position);
        // Null when the item is not laid out yet; then no extra offset is applied.
        if (view != null) {
            recyclerView.scrollBy(0, view.getHeight() / 2);
        }
    }
}

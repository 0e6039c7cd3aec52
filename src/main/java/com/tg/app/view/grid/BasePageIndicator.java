/*
 * Draws one dot for each page of the attached RecyclerView and fills the current page's dot. A
 * page holds the grid's span count times pageColumn items. The scroll listener added by
 * setRecyclerView relays scroll offsets and state changes to OnPageChangeListener. When scrolling
 * stops, it picks the current page from the horizontal offset, taking one page to be one view
 * width. setCurrentItem scrolls to a page's first item and selects it directly.
 */
package com.tg.app.view.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Dots under a paged RecyclerView: one a page, the current one filled. */
public class BasePageIndicator extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private OnPageChangeListener listener;
    /**
     * Items across one page; setPageColumn keeps it at least 1.
     */
    private int pageColumn = 1;
    private int currentPage;

    public BasePageIndicator(Context context) {
        this(context, null);
    }

    public BasePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageColumn(int pageColumn) {
        this.pageColumn = Math.max(1, pageColumn);
        invalidate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(newState);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && view.getWidth() > 0) {
                    // The nearest whole page is chosen: an offset of 1500 px in a 1000 px wide
                    // view is 1.5, which rounds to page 2.
                    select(Math.round(view.computeHorizontalScrollOffset() / (float) view.getWidth()));
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (listener != null && view.getWidth() > 0) {
                    int offset = view.computeHorizontalScrollOffset();
                    // The offset is split the way ViewPager reports it: 2300 px in a 1000 px view
                    // gives page 2, fraction 0.3 and 300 px.
                    listener.onPageScrolled(offset / view.getWidth(), offset % view.getWidth() / (float) view.getWidth(),
                            offset % view.getWidth());
                }
            }
        });
        invalidate();
    }

    private int pageSize() {
        // With a horizontal GridLayoutManager the span count is the number of rows; any other
        // layout manager counts as one row.
        int rows = recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount() : 1;
        return rows * pageColumn;
    }

    public int pageCount() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        int items = adapter == null ? 0 : adapter.getItemCount();
        // Rounds up: 9 items with 2 rows and a pageColumn of 4 is 8 a page, so there are 2 pages.
        // With no adapter or no items there are 0 pages and no dots.
        return (items + pageSize() - 1) / pageSize();
    }

    public void setCurrentItem(int page) {
        if (recyclerView != null && page >= 0 && page < pageCount()) {
            // Scrolls to the page's first item, and selects the page at once instead of waiting
            // for the scroll to go idle.
            recyclerView.smoothScrollToPosition(page * pageSize());
            select(page);
        }
    }

    private void select(int page) {
        // The listener hears only real changes, but the view redraws on every call.
        if (page != currentPage) {
            currentPage = page;
            if (listener != null) {
                listener.onPageSelected(page);
            }
        }
        invalidate();
    }

    public void notifyDataSetChanged() {
        // Pulls the current page back inside the range after the data shrinks; the listener is not
        // told of this move.
        currentPage = Math.min(currentPage, Math.max(0, pageCount() - 1));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        float radius = Math.max(3f, getHeight() / 4f);
        // Dots are three radii apart, centre to centre, and the row is centred. With a height of
        // 20 the radius is 5, so 3 dots in a 200 px wide view sit at 85, 100 and 115.
        float start = getWidth() / 2f - (count - 1) * radius * 1.5f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == currentPage ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
            canvas.drawCircle(start + i * radius * 3f, getHeight() / 2f, radius, paint);
        }
    }
}

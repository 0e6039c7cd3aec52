/*
 * Wraps whatever adapter is set in a ConcatAdapter between two built-in adapters of plain views:
 * headers before, footers after. The two header and footer adapters live as long as the view, so
 * views added before or after setAdapter are kept across later adapter changes. Adapter positions
 * in the list are shifted by the header count, which getHeaderViewsCount gives.
 */
package com.tg.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView that shows header views before its adapter's rows and footer views after them. */
public class ACRecyclerView extends RecyclerView {
    private final ViewsAdapter headers = new ViewsAdapter();
    private final ViewsAdapter footers = new ViewsAdapter();

    public ACRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ACRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // ConcatAdapter by default keeps each part's view types apart, so the header and footer
        // types, which both start at 0, do not collide with each other or with the wrapped
        // adapter's types.
        super.setAdapter(adapter == null ? null : new ConcatAdapter(headers, adapter, footers));
    }

    public void addHeaderView(View view) {
        // Adding after setAdapter still shows the view, because the inner adapter reports the
        // insertion to the ConcatAdapter.
        headers.add(view);
    }

    public void addFooterView(View view) {
        footers.add(view);
    }

    public int getHeaderViewsCount() {
        return headers.getItemCount();
    }

    public int getFooterViewsCount() {
        return footers.getItemCount();
    }

    /** Rows of given views; each view is its own view type. */
    private static class ViewsAdapter extends Adapter<ViewHolder> {
        private final List<View> views = new ArrayList<>();

        void add(View view) {
            views.add(view);
            notifyItemInserted(views.size() - 1);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so every header or footer gets its own holder
            // and is never recycled into another one's slot.
            return position;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = views.get(viewType);
            // A view can have only one parent, so it is detached from any earlier one before
            // RecyclerView adds it.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // ViewHolder is abstract, so an empty anonymous subclass is created around the given
            // view.
            return new ViewHolder(view) {
            };
        }

        /**
         * Nothing to bind: the view itself is the content.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return views.size();
        }
    }
}

/*
 * Shows filter choices as centred text cells and highlights the picked one in white on blue, with
 * the rest in black on grey. Which cells count as picked is decided by isSelected, which
 * subclasses override. The base version compares each position with one stored index. A tap hands
 * the listener the cell's current position and the stored filter type. The adapter never changes
 * its own selection, so the caller must call setSelectIndex and rebind for a tap to show.
 */
package com.tg.message.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appbase.custom.base.MessageFilterBean;

import java.util.List;

/**
 * The choices of a message filter (filter type 1: the devices, 2: the event types), one of which
 * is picked; a tap reports the position and the filter type.
 */
public class MessageFilterAdapter extends RecyclerView.Adapter<MessageFilterAdapter.FilterViewHolder> {
    public interface OnFilterClickListener {
        void onClick(int position, int filterType);
    }

    /**
     * The caller's list is kept as given, not copied, so after changing it the caller must notify
     * the adapter.
     */
    protected final List<MessageFilterBean> filters;
    /**
     * Defaults to 0, so the first choice looks picked until this is set; an index outside the list
     * highlights nothing.
     */
    private int selectIndex;
    private int filterType;
    private OnFilterClickListener clickListener;

    public MessageFilterAdapter(List<MessageFilterBean> filters) {
        this.filters = filters;
    }

    /**
     * Only stores the index; cells already bound keep their colours until the adapter is notified.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setClickListener(OnFilterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** The choice at position, or null. */
    public MessageFilterBean getItemById(int position) {
        // Bounds-checked, so for a list of 3, positions -1 and 3 both give null instead of
        // throwing.
        return position >= 0 && position < filters.size() ? filters.get(position) : null;
    }

    protected boolean isSelected(int position) {
        return position == selectIndex;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        view.setPadding(24, 16, 24, 16);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        MessageFilterBean filter = filters.get(position);
        boolean selected = isSelected(position);
        holder.text.setText(filter.name);
        holder.text.setTextColor(selected ? Color.WHITE : Color.BLACK);
        holder.text.setBackgroundColor(selected ? Color.parseColor("#1E88E5") : Color.parseColor("#EEEEEE"));
        holder.text.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, because items may
            // have moved since; NO_POSITION, during removal or pending layout, skips the callback.
            if (clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onClick(holder.getAdapterPosition(), filterType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        FilterViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}

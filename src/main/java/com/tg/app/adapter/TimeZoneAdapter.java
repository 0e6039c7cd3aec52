/*
 * Shows time zones in a RecyclerView. Each row is a "zone  time" label and a tick that is visible
 * only on the entry whose selected flag is 1, and taps go to an optional click listener with the
 * row's current position.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.data.http.entity.TimeZoneBean;

import java.util.List;

/** The time zones a device may take: the zone and its time, the selected one marked. */
public class TimeZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private final Context context;
    private final List<TimeZoneBean> list;
    private OnItemClickListener onItemClickListener;

    public TimeZoneAdapter(Context context, List<TimeZoneBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; the row's children are the
        // label at 0 and the tick at 1.
        return new RecyclerView.ViewHolder(AdapterRows.row(context, 0, new TextView(context), AdapterRows.tick(context))) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        TimeZoneBean bean = list.get(position);
        ((TextView) row.getChildAt(0)).setText(bean.getZone() + "  " + bean.getTime());
        // INVISIBLE rather than GONE keeps the tick's space, so labels stay aligned whether or not
        // a row is selected.
        row.getChildAt(1).setVisibility(bean.getSelected() == 1 ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        row.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time rather than at bind time, so a row moved since
                // binding reports where it is now; RecyclerView.NO_POSITION (-1) can arrive while
                // the item is being removed.
                onItemClickListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

/*
 * Shows a row of playback dates from WheelData entries, each with a day label and a weekday, and
 * highlights the entry at selectedDay. Dates equal to the localized today or yesterday text are
 * shown whole, while other dates are cut to their trailing characters. Unselected entries are
 * dimmed to 0.3 opacity unless their status is 1. A tap sets selectedDay, informs the
 * OnDateItemListener and then redraws every row; setSelectedDay alone stores the index without a
 * redraw.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appbase.custom.R;
import com.tg.data.http.entity.WheelData;

import java.util.List;

/**
 * 回放时间
 */
public class PlaybackDateAdapter extends RecyclerView.Adapter<PlaybackDateAdapter.PlaybackDateViewHolder> {

    public Context context;
    public OnDateItemListener dateListener;
    public List<WheelData> dates;

    /**
     * Index into dates of the highlighted entry; it starts at 0, so the first entry is highlighted
     * until another index is set or tapped.
     */
    public int selectedDay;

    public PlaybackDateAdapter(List<WheelData> dates) {
        this.dates = dates;
    }

    public void setOnDateItemListener(OnDateItemListener dateItemListener) {
        this.dateListener = dateItemListener;
    }

    /**
     * Only stores the index; the caller must call a notify method before the highlight moves.
     */
    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PlaybackDateViewHolder holder, int position) {
        WheelData data = dates.get(position);
        holder.dateText.setText(data.date);
        // Dates equal to the localized today or yesterday strings are shown unchanged; any other
        // date must have at least eight characters, since only the text from index 8 onward is
        // shown.
        if (TextUtils.equals(data.date, context.getString(R.string.playback_today)) || TextUtils.equals(data.date, context.getString(R.string.playback_yesterday))) {
            holder.dateText.setText(data.date);
        } else {
            holder.dateText.setText(data.date.substring(8));
        }
        holder.weekDayText.setText(data.week);
        // The dot is hidden on every row, although its background is still switched between the
        // white and normal drawables below.
        holder.dotView.setVisibility(View.GONE);
        // The selected row gets the highlight background, white text and full opacity, whatever
        // its status.
        if (selectedDay == position) {
            holder.bgLayout.setAlpha(1F);
            holder.bgLayout.setBackgroundResource(com.tg.app.R.drawable.shape_playback_date_selected);
            holder.dateText.setTextColor(Color.WHITE);
            holder.weekDayText.setTextColor(Color.WHITE);
            holder.dotView.setBackgroundResource(com.tg.message.R.drawable.shape_playback_date_dot_white);
        } else {
            holder.bgLayout.setBackgroundColor(Color.TRANSPARENT);
            holder.weekDayText.setTextColor(context.getResources().getColor(R.color.playback_date_normal));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.playback_date_normal));
            holder.dotView.setBackgroundResource(com.tg.message.R.drawable.shape_playback_date_dot);
            // Unselected rows stay fully opaque only when status is 1; any other status dims them
            // to 0.3.
            if (data.status == 1) {
                holder.bgLayout.setAlpha(1F);
            } else {
                holder.bgLayout.setAlpha(0.3F);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the listener runs, so the listener sees the new
                // index; notifyDataSetChanged then rebinds every row so the old highlight is
                // cleared.
                selectedDay = position;
                if (dateListener != null) {
                    dateListener.onClick(position);
                }
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public PlaybackDateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Binding reads context for strings and colours, so it relies on this assignment having
        // run when the first holder was created.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(com.tg.app.R.layout.layout_playback_date_item, parent, false);
        return new PlaybackDateViewHolder(view);
    }

    public class PlaybackDateViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bgLayout;
        TextView weekDayText;
        TextView dateText;
        View dotView;

        public PlaybackDateViewHolder(@NonNull View itemView) {
            super(itemView);
            bgLayout = itemView.findViewById(com.tg.app.R.id.ll_playback_date_item_bg);
            weekDayText = itemView.findViewById(com.tg.app.R.id.tv_playback_date_week);
            dateText = itemView.findViewById(com.tg.app.R.id.tv_playback_date_day);
            dotView = itemView.findViewById(com.tg.app.R.id.playback_date_dot);
        }
    }

    public interface OnDateItemListener {
        void onClick(int index);
    }
}

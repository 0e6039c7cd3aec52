/*
 * Shows one text cell for each WheelData day, colouring the selected day and greying days whose
 * status is not 1. selectedDay starts at 0 until setSelectedDay is called, and that setter does
 * not refresh the cells. A tap moves the selection and calls onClick only when a listener exists
 * and its canScrolled allows it.
 */
package com.tg.message.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.data.http.entity.WheelData;

import java.util.List;

/**
 * The row of days of a play-back page: each day shows its weekday and date; the selected one is
 * marked, days of status 1 are the ones with recordings to play. A tap picks a day only while the
 * listener lets the row scroll.
 */
public class MessageDateAdapter extends RecyclerView.Adapter<MessageDateAdapter.DateViewHolder> {
    public interface OnDateItemListener {
        void onClick(int position);

        boolean canScrolled();
    }

    private final List<WheelData> data;
    private int selectedDay;
    private OnDateItemListener listener;

    public MessageDateAdapter(List<WheelData> data) {
        this.data = data;
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
    }

    public void setOnDateItemListener(OnDateItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 12, 24, 12);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DateViewHolder holder, int position) {
        WheelData day = data.get(position);
        String date = day.date == null ? "" : day.date;
        // Shows the weekday over the last two characters of date; a one-character date shows whole
        // because the start is clamped at 0, and a null date shows nothing.
        holder.text.setText(day.week + "\n" + date.substring(Math.max(0, date.length() - 2)));
        // The selected colour wins over status, so the selected day is blue even without
        // recordings.
        holder.text.setTextColor(position == selectedDay ? Color.parseColor("#1E88E5") : day.status == 1 ? Color.BLACK : Color.GRAY);
        holder.text.setOnClickListener(v -> {
            // Read at tap time, since the cell may have moved since it was bound.
            int at = holder.getAdapterPosition();
            if (listener == null || at == RecyclerView.NO_POSITION || !listener.canScrolled()) {
                return;
            }
            selectedDay = at;
            // A full refresh repaints both the old and the new selected cell.
            notifyDataSetChanged();
            listener.onClick(at);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DateViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        DateViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}

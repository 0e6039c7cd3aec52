/*
 * Wi-Fi hotspot list adapter. Each row is a full-width padded TextView showing a ScanResult's
 * SSID. A tap reports the row's current position to the listener given at construction, which is
 * called without a null check.
 */
package com.tg.app.adapter;

import android.net.wifi.ScanResult;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The device hotspots found by a Wi-Fi scan, by SSID; a tap hands the row to the listener. */
public class ApDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<ScanResult> scanResults;
    private final OnItemClickListener listener;

    /**
     * Keeps the caller's list without copying it, so later edits show once the caller notifies.
     */
    public ApDeviceAdapter(List<ScanResult> scanResults, OnItemClickListener listener) {
        this.scanResults = scanResults;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        // MATCH_PARENT width makes the whole row tappable, not only the text.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(scanResults.get(position).SSID);
        // The position is read at tap time, so it stays right after rows above are inserted or
        // removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return scanResults.size();
    }
}

/*
 * Lists the Wi-Fi networks from the caller's list for a ListView, one row per access point. Each
 * row shows the SSID and signal level, with a tick that is visible only on the access point whose
 * status is 1. A tap on a row passes its index to the listener given at construction.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolin.base.toolkit.WifiAp;

import java.util.List;

/**
 * The Wi-Fi networks a camera sees: SSID and signal, a check mark on the one it is on (status 1).
 * A tap hands the row to the listener.
 */
public class DeviceWifiAdapter extends BaseAdapter {

    public interface OnAddWifiDeviceClickListener {
        void onItemClick(int position);
    }

    private final List<WifiAp> wifiList;
    private final Context context;
    private final OnAddWifiDeviceClickListener listener;

    public DeviceWifiAdapter(List<WifiAp> wifiList, Context context, OnAddWifiDeviceClickListener listener) {
        this.wifiList = wifiList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return wifiList.size();
    }

    @Override
    public Object getItem(int position) {
        return wifiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused whenever the ListView passes one back; a row is built only when
        // convertView is null.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = AdapterRows.row(context, 0, new TextView(context), AdapterRows.tick(context));
        }
        // For SSID "Home" at signal 70 the row reads "Home  70%", with two spaces between them.
        WifiAp ap = wifiList.get(position);
        ((TextView) row.getChildAt(0)).setText(ap.ssid + "  " + ap.signal + "%");
        // INVISIBLE rather than GONE keeps the tick's space, so the text lines up the same in
        // every row.
        row.getChildAt(1).setVisibility(ap.status == 1 ? View.VISIBLE : View.INVISIBLE);
        // The handler is set again on each call so that a reused row reports the position it now
        // shows.
        row.setOnClickListener(v -> listener.onItemClick(position));
        return row;
    }
}

/*
 * Rows of LAN search results, each built from one string. For device type 2 the string is parsed
 * as a JSON WifiAp, its SSID is shown and the add button is hidden. For any other type the string
 * itself is shown, with a visible add button that reports the position to the listener.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirolin.base.toolkit.WifiAp;

import java.util.List;

/**
 * The results of a LAN search: for device type 2 the Wi-Fi networks the device sees (each a JSON
 * WifiAp), shown by SSID; otherwise the serial numbers of devices found, each with an add button.
 */
public class WifiListAdapter extends BaseAdapter {

    public interface OnAddWifiDeviceClickListener {
        void onAddDeviceClick(int position);
    }

    private final List<String> results;
    private final Context context;
    private final OnAddWifiDeviceClickListener listener;
    private final int deviceType;

    public WifiListAdapter(List<String> results, Context context, OnAddWifiDeviceClickListener listener, int deviceType) {
        this.results = results;
        this.context = context;
        this.listener = listener;
        this.deviceType = deviceType;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            TextView add = new TextView(context);
            add.setText(com.tg.app.R.string.add);
            // A focusable child in a ListView row takes focus and blocks the row's own click, so
            // the button is kept unfocusable.
            add.setFocusable(false);
            row = AdapterRows.row(context, 0, new TextView(context), add);
        }
        String entry = results.get(position);
        TextView name = (TextView) row.getChildAt(0);
        if (deviceType == 2) {
            WifiAp ap = JSON.parseObject(entry, WifiAp.class);
            // When parsing yields null, the raw entry is shown in place of an SSID.
            name.setText(ap == null ? entry : ap.ssid);
            row.getChildAt(1).setVisibility(View.GONE);
        } else {
            name.setText(entry);
            row.getChildAt(1).setVisibility(View.VISIBLE);
            // The click handler is set on every bind, so a recycled row reports its new position.
            row.getChildAt(1).setOnClickListener(v -> listener.onAddDeviceClick(position));
        }
        return row;
    }
}

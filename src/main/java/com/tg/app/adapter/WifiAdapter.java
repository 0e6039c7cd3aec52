/*
 * A drop-down list of saved Wi-Fi networks in the stock one-line layout, where each row's text is
 * replaced by the item's getUuid, the SSID, instead of its toString.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tg.app.bean.WifiItem;

import java.util.List;

/** A drop-down list of the Wi-Fi networks around, by SSID. */
public class WifiAdapter extends ArrayAdapter<WifiItem> {

    public WifiAdapter(Context context, List<WifiItem> wifiItems) {
        super(context, android.R.layout.simple_list_item_1, wifiItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the root of the stock one-line layout is a single TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getUuid());
        return view;
    }
}

/*
 * ArrayAdapter over the scan results that keeps the platform's one-line row and only replaces its
 * text.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.inuker.bluetooth.library.search.SearchResult;

import java.util.List;

/** The Bluetooth devices found by a scan: name, or address when the device has none. */
public class BluetoothDeviceAdapter extends ArrayAdapter<SearchResult> {

    public BluetoothDeviceAdapter(List<SearchResult> searchResults, Context context) {
        super(context, android.R.layout.simple_list_item_1, searchResults);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The super call inflates or recycles the simple_list_item_1 TextView and sets the item's
        // toString, which the next lines overwrite.
        TextView view = (TextView) super.getView(position, convertView, parent);
        SearchResult result = getItem(position);
        // A null or empty name shows the address instead.
        view.setText(TextUtils.isEmpty(result.getName()) ? result.getAddress() : result.getName());
        return view;
    }
}

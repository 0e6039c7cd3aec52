/*
 * Shows a list of Wi-Fi names, one per row, in the stock one-line layout with each string as its
 * text.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** A drop-down list of Wi-Fi names. */
public class WifiStringAdapter extends ArrayAdapter<String> {

    public WifiStringAdapter(Context context, List<String> wifiNames) {
        super(context, android.R.layout.simple_list_item_1, wifiNames);
    }
}

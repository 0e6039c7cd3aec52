/*
 * Binds each key map of the list to one key view, inflating a view only when no recycled one is
 * handed in. Every view holds both a text and an icon, and the position alone decides which one
 * shows.
 */
package com.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.module.commonui.R;

import java.util.List;
import java.util.Map;

/**
 * The keys of the number keyboard, three to a row: digits 1-9, a blank key, 0 and backspace.
 * Each key shows its "name"; the last key shows the backspace icon.
 */
public class KeyBoardAdapter extends BaseAdapter {
    /**
     * The twelfth position. The backspace is chosen by index, not by its map, so a list shorter
     * than twelve shows no backspace.
     */
    private static final int BACKSPACE_POSITION = 11;
    private final Context context;
    private final List<Map<String, String>> keys;

    public KeyBoardAdapter(Context context, List<Map<String, String>> keys) {
        this.context = context;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both visibilities are set on every bind because a recycled view may come from the
        // backspace slot with its text hidden.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_virtual_keyboard_key, parent, false);
        TextView name = view.findViewById(R.id.btn_keys);
        ImageView backspace = view.findViewById(R.id.img_back);
        name.setText(keys.get(position).get("name"));
        boolean isBackspace = position == BACKSPACE_POSITION;
        backspace.setVisibility(isBackspace ? View.VISIBLE : View.GONE);
        name.setVisibility(isBackspace ? View.GONE : View.VISIBLE);
        return view;
    }
}

/*
 * ListView adapter over SimilarityBean items. It shows one two-line row per item using the
 * platform's simple_list_item_2 layout, and reuses convertView when the list offers one.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.data.http.entity.SimilarityBean;

import java.util.List;

/** One row per bird kind seen: its name over how often it was seen. */
public class BirdStatisticsAdapter extends BaseAdapter {
    private final List<SimilarityBean> list;
    private final Context context;

    public BirdStatisticsAdapter(List<SimilarityBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SimilarityBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes whenever the rows before it
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no row to recycle. attachToRoot is false because the
        // ListView adds the row itself; parent supplies the layout params.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        SimilarityBean bean = list.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(bean.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(bean.getProgress());
        return row;
    }
}

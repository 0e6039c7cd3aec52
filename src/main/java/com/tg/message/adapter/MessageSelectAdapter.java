/*
 * Fills a ListView-style list with device names. Each row inflates msg_select_pop_item once, keeps
 * a ViewHolder in the view's tag so the row can be reused, and shows the name of the DeviceItem at
 * that position.
 */
package com.tg.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.data.bean.DeviceItem;
import com.tg.message.R;

import java.util.ArrayList;

public class MessageSelectAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<DeviceItem> deviceList;

    public MessageSelectAdapter(Context context, ArrayList<DeviceItem> deviceList) {
        this.context = context;
        this.deviceList = deviceList;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the index, so the same device gets a different id after items are
        // inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent drops the root layout params from the XML, so the list
            // supplies default params for the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.msg_select_pop_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The TextView lookup runs on every call, including for reused rows, so the holder saves
        // creating a holder object but not the findViewById.
        holder.item = (TextView) convertView.findViewById(R.id.item_text);
        holder.item.setText(deviceList.get(position).name);
        return convertView;
    }


    public final class ViewHolder {
        public TextView item;
    }
}

/*
 * Supplies playback speed options from a string array to a list view, showing each option's text.
 * The option equal to currentSpeed gets the selection colour and all others are white. Rows are
 * reused through a SpeedItemHolder kept in each view's tag, so a reused view skips the view
 * lookup. setCurrent only stores the value, and the caller must refresh the list.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.app.R;

/**
 * 回放速度
 */

public class PlaybackSpeedAdapter extends BaseAdapter {

    public String[] speeds;
    public String currentSpeed;

    public PlaybackSpeedAdapter(String[] speed) {
        this.speeds = speed;
    }

    public void setCurrent(String current) {
        this.currentSpeed = current;
    }

    @Override
    public int getCount() {
        return speeds == null ? 0 : speeds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the speed string, so callers read speeds[position] for
        // the value.
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        SpeedItemHolder holder;
        // Inflation happens only for a new view; a reused view gets back the holder stored in its
        // tag here.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_popwindow_playback_speed_item, viewGroup, false);
            holder = new SpeedItemHolder();
            holder.speedText = view.findViewById(R.id.tv_playback_speed_item);
            view.setTag(holder);
        } else {
            holder = (SpeedItemHolder) view.getTag();
        }
        // Null or empty entries leave the text and colour unchanged.
        if (!TextUtils.isEmpty(speeds[i])) {
            holder.speedText.setText(speeds[i]);
            // Matching is exact string equality, and entries here are non-empty, so a null
            // currentSpeed highlights no row.
            if (TextUtils.equals(speeds[i], currentSpeed)) {
                holder.speedText.setTextColor(context.getResources().getColor(com.appbase.custom.R.color.playback_speed_select_color));
            } else {
                holder.speedText.setTextColor(context.getResources().getColor(com.appbase.custom.R.color.white));
            }
        }
        return view;
    }

    public class SpeedItemHolder {
        public TextView speedText;
    }

}

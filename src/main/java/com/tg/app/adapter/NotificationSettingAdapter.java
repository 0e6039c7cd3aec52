/*
 * Shows one switch row per NotificationSetting, using the item's label and its enabled flag. The
 * adapter keeps its own copy of the list, which update replaces as a whole. When the user taps a
 * switch, the optional listener gets the new state, the item, its index and the row view, so the
 * caller can save the change or set the switch back.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tg.message.msg.NotificationSetting;
import com.zaldefen.view.SettingItemSwitchView;

import java.util.ArrayList;
import java.util.List;

/** One switch row per kind of message that the device may notify of. */
public class NotificationSettingAdapter extends BaseAdapter {

    public interface OnSwitchListener {
        void onSwitch(boolean isChecked, NotificationSetting item, int position, SettingItemSwitchView view);
    }

    private final Context context;
    private final List<NotificationSetting> settings = new ArrayList<>();
    private OnSwitchListener listener;

    public NotificationSettingAdapter(Context context) {
        this.context = context;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list show
     * up only after another update call.
     */
    public void update(List<NotificationSetting> list) {
        settings.clear();
        settings.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public NotificationSetting getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is used only when it is a SettingItemSwitchView; anything else is
        // replaced by a new row.
        SettingItemSwitchView row = convertView instanceof SettingItemSwitchView
                ? (SettingItemSwitchView) convertView : new SettingItemSwitchView(context, null);
        NotificationSetting item = settings.get(position);
        row.setText(item.mainLabel);
        row.setChecked(item.enabled);
        // The divider shows under every row except the last; with three settings, rows 0 and 1
        // have it and row 2 does not.
        row.showLine(position < settings.size() - 1);
        // A tap reports the switch's new state; setting it back from code reports nothing.
        row.setSwitchOnClickListener(v -> {
            if (listener != null) {
                // The item and position are captured at bind time; the handler is set on each
                // bind, so a reused row reports the item it shows now.
                listener.onSwitch(row.isChecked(), item, position, row);
            }
        });
        return row;
    }
}

/*
 * Lists a lamp's timed actions as rows of a check box, a "from - to" label and a switch, and shows
 * either the switch or the check box depending on delete mode. getView binds each row from the
 * TimeActionBean at its position and sends box, switch and row taps to the one listener with that
 * position. setDeleteMode redraws every row so the swap shows at once.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tg.data.http.entity.TimeActionBean;

import java.util.List;
import java.util.Locale;

/**
 * A lamp's timed actions: each one's period and an on/off switch. In delete mode a check box
 * (oldState 1) marks the actions to delete instead.
 */
public class TimeActionAdapter extends BaseAdapter {

    public interface OnTimeActionCheckedChangeListener {
        void onCheckImageClick(int position, boolean isChecked);

        void onCheckedChanged(int position, boolean isChecked);

        void onItemClick(int position);
    }

    private final List<TimeActionBean> list;
    private final Context context;
    private OnTimeActionCheckedChangeListener listener;
    private boolean deleteMode;

    public TimeActionAdapter(List<TimeActionBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnCheckedChangeListener(OnTimeActionCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses two-digit fields, e.g. hour 7 and minute 5 give "07:05"; Locale.US keeps the digits
     * ASCII whatever the device language.
     */
    private static String time(TimeActionBean.TimeOfDay t) {
        return String.format(Locale.US, "%02d:%02d", t.hour, t.minute);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the child order built here (box at 0, label at 1, switch at 2),
        // which the getChildAt casts below rely on.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = AdapterRows.row(context, 1, new CheckBox(context), new TextView(context), new Switch(context));
        }
        TimeActionBean bean = list.get(position);
        CheckBox mark = (CheckBox) row.getChildAt(0);
        Switch toggle = (Switch) row.getChildAt(2);
        ((TextView) row.getChildAt(1)).setText(time(bean.from) + " - " + time(bean.to));
        // Listeners are cleared before setChecked so that binding a recycled row fires no
        // callbacks, which could carry the position the row showed before.
        mark.setOnCheckedChangeListener(null);
        toggle.setOnCheckedChangeListener(null);
        mark.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        mark.setChecked(bean.oldState == 1);
        toggle.setVisibility(deleteMode ? View.GONE : View.VISIBLE);
        toggle.setChecked(bean.state == 1);
        // Without a listener no handlers are attached, so taps on a freshly built row do nothing.
        if (listener != null) {
            mark.setOnCheckedChangeListener((v, checked) -> listener.onCheckImageClick(position, checked));
            toggle.setOnCheckedChangeListener((v, checked) -> listener.onCheckedChanged(position, checked));
            row.setOnClickListener(v -> listener.onItemClick(position));
        }
        return row;
    }
}

/*
 * Builds, top to bottom, a voice switch, a list of voices and an "add voice" label. setList fills
 * the bean list and the adapter's labels in the same order, so a tapped row's position maps to its
 * bean through getDeviceBellBean. showVoiceView hides or shows only the list.
 */
package com.tg.lamp.view;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appbase.custom.R;
import com.tg.appcommon.listener.LampViewClickListener;
import com.tg.data.http.entity.DeviceBellBean;
import com.zaldefen.view.SettingItemSwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice part of a lamp camera's screen: the switch of the lamp's voice, the voices it can
 * play (a tap plays one) and the entry that adds a voice.
 */
public class LampSittingView extends LinearLayout {
    public final SettingItemSwitchView settingItemSwitchView;
    public final ListView listView;
    public final TextView tvAdd;
    public LampViewClickListener listener;
    private final List<DeviceBellBean> list = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public LampSittingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        settingItemSwitchView = new SettingItemSwitchView(context, null);
        settingItemSwitchView.setText(context.getString(R.string.txt_lamp_setting_voice));
        addView(settingItemSwitchView);
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // A height of 0 with weight 1 makes the list take the leftover height, which keeps tvAdd
        // at the bottom.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tvAdd = new TextView(context);
        tvAdd.setText(R.string.txt_add_voice);
        tvAdd.setPadding(32, 24, 32, 24);
        addView(tvAdd);
    }

    /**
     * This overload takes a LampViewClickListener, not a View.OnClickListener, so it only stores
     * it and registers nothing on the view.
     */
    public void setOnClickListener(LampViewClickListener listener) {
        this.listener = listener;
    }

    public void setList(List<DeviceBellBean> beans) {
        list.clear();
        // The list and the adapter are rebuilt from the same beans in the same order, which keeps
        // row positions and beans aligned.
        list.addAll(beans);
        adapter.clear();
        for (DeviceBellBean bean : beans) {
            // The label is the description when there is one, else the name.
            adapter.add(bean.getDescription() != null ? bean.getDescription() : bean.getName());
        }
    }

    /** The voice of the row, or null outside the list. */
    public DeviceBellBean getDeviceBellBean(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public void showVoiceView(boolean show) {
        listView.setVisibility(show ? VISIBLE : GONE);
    }
}

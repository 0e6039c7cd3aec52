/*
 * Shows the device sleep durations from the device_sleeps string array and checks the row that
 * matches the current sleepTime. Tapping a row writes the matching millisecond value into the
 * settings and broadcasts it.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.appbase.custom.R;
import com.appbase.custom.base.SettingData;
import com.tg.app.activity.base.DeviceSettingsListBaseActivity;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;

public class PlaySleep4GActivity extends DeviceSettingsListBaseActivity {

    private ArrayList<SettingData> sleepSettings = new ArrayList<>();
    private DeviceSettingsInfo settingsInfo;
    /**
     * Millisecond values aligned by index with the device_sleeps rows, for example 5 * 60 * 1000 =
     * 300000 for the first row.
     */
    private long[] sleepTimes = new long[]{5 * 60 * 1000, 10 * 60 * 1000, 15 * 60 * 1000};

    @Override
    protected boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // settingsInfo must be present in the intent; a sleep time of 0 is treated as the first
        // option, 300000.
        if (settingsInfo.sleepTime == 0) {
            settingsInfo.sleepTime = sleepTimes[0];
        }
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.settings_device_sleep);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift the list positions, so they are subtracted to index
                // sleepTimes.
                if (getListView().getHeaderViewsCount() > 0) {
                    position -= getListView().getHeaderViewsCount();
                }
                setFlag(position);
                // Rows beyond the known durations only move the check mark and send no broadcast.
                if (position < sleepTimes.length) {
                    settingsInfo.sleepTime = sleepTimes[position];
                    sendUpdateSettingBroadcast(settingsInfo);
                }
            }
        });

        TextView tagView = findViewById(com.tg.app.R.id.setting_base_list_title);
        tagView.setText(R.string.settings_device_sleep_tips);
        tagView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSetupFailed() {

    }

    private void initData() {
        String[] sleeps = getResources().getStringArray(R.array.device_sleeps);
        for (int i = 0; i < sleeps.length; i++) {
            SettingData data = new SettingData(sleeps[i], 0);
            // Only an exact millisecond match is checked, so a stored value not in the list leaves
            // every row unchecked.
            if (i < sleepTimes.length && settingsInfo.sleepTime == sleepTimes[i]) {
                data.setFlag(1);
            }
            sleepSettings.add(data);
        }
        setDataList(sleepSettings);
        getAdapter().notifyDataSetChanged();
    }

}

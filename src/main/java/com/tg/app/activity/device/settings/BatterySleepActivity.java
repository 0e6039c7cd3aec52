/*
 * Lets the user pick a battery device's sleep time from a list and pushes the choice straight to
 * the device settings. onCreate reads the settings from the intent, gives a zero sleepTime the
 * first entry of sleepTimes, then builds a tips header and one row per device_sleeps string,
 * flagging the row whose value matches. A tap marks the row, stores the value and sends the
 * updated settings at once. No activity result is returned.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbase.custom.R;
import com.appbase.custom.base.SettingData;
import com.tg.app.activity.base.DeviceSettingsListBaseActivity;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;

/**
 * 电池设备休眠时间s
 */
public class BatterySleepActivity extends DeviceSettingsListBaseActivity {
    public ArrayList<SettingData> dataList = new ArrayList<>();
    /**
     * Row i of the list maps to sleepTimes[i]; rows beyond this array have no value.
     */
    public long[] sleepTimes = new long[]{300000L, 600000L, 900000L};
    public DeviceSettingsInfo settingsInfo;

    @Override
    public void initView() {
        super.initView();

        setTitle(R.string.settings_device_sleep);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows count in the list position, so they are subtracted first. With the
                // one tips header, tapping the first time row gives position 1, index 0, which
                // selects sleepTimes[0].
                if (getListView().getHeaderViewsCount() > 0) {
                    position -= getListView().getHeaderViewsCount();
                }
                // Called before the range check, so a row with no matching sleepTimes entry still
                // gets flagged but changes no setting.
                setFlag(position);
                if (position < sleepTimes.length) {
                    settingsInfo.sleepTime = sleepTimes[position];
                    sendUpdateSettingBroadcast(settingsInfo);
                }
            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(com.tg.app.R.layout.layout_list_textview, null);
        TextView tipsView = (TextView) headerView.findViewById(com.tg.app.R.id.tv_list);
        // The cast assumes the text view sits in a LinearLayout; it is needed to zero the top
        // margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipsView.getLayoutParams();
        layoutParams.topMargin = 0;
        tipsView.setLayoutParams(layoutParams);
        tipsView.setText(R.string.settings_device_sleep_tips);
        getListView().addHeaderView(headerView, null, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // A zero sleepTime becomes sleepTimes[0], so when the list is built the first row comes up
        // selected.
        if (settingsInfo.sleepTime == 0) {
            settingsInfo.sleepTime = sleepTimes[0];
        }

        initView();
        initData();
    }

    private void initData() {
        String[] items = getResources().getStringArray(R.array.device_sleeps);
        for (int i = 0; i < items.length; i++) {
            SettingData data = new SettingData(items[i], 0);
            if (i < sleepTimes.length) {
                // Rows are flagged by exact value match, so a stored time that matches no entry
                // leaves every row unflagged.
                if (settingsInfo.sleepTime == sleepTimes[i]) {
                    data.setFlag(1);
                }
            }
            dataList.add(data);
        }
        setDataList(dataList);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSetupFailed() {

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}

/*
 * Lets the user choose whether a device's playback uses cloud or SD card recordings. It reads the
 * per-device preference to decide which of two list rows starts checked. A tap moves the check
 * mark and writes the new choice back to preferences at once, with no confirm step.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.appbase.custom.base.SettingData;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;

public class RecordCheckActivity extends DeviceSettingsBaseActivity{
    public static final String TAG = "RecordCheckActivity";
    public DeviceSettingsInfo settingsInfo;
    public ArrayList<SettingData> settingList = new ArrayList<>();
    public SettingAdapter adapter;
    /**
     * Static, so the last choice is shared by all instances; it holds the value written to
     * preferences.
     */
    public static int flag;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_record_check);
        hideActionBar();
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        initView();
        backClickEvent();
    }

    @Override
    public void initView() {
        RelativeLayout toolbarLayout = (RelativeLayout) findViewById(com.tg.app.R.id.toolbar);
        TextView titleText = (TextView) toolbarLayout.findViewById(com.tg.app.R.id.device_name);
        titleText.setText(getString(R.string.record_check_style));
        ListView recordCheckList = (ListView)findViewById(com.tg.app.R.id.record_check_list);
        SettingData cloudSettingData = null;
        SettingData sdcardSettingData = null;
        // Stored per device under the prefix plus deviceID: 0 checks the SD card row and 1 checks
        // the cloud row.
        int type = PreferenceUtil.getInt(this.getBaseContext(),"pre_playback_type_"+settingsInfo.deviceID);
        if(type == 0){
            cloudSettingData = new SettingData(getString(R.string.cloud_record),0);
            sdcardSettingData = new SettingData(getString(R.string.sdcard_record),1);
        }else if (type == 1){
            cloudSettingData = new SettingData(getString(R.string.cloud_record),1);
            sdcardSettingData = new SettingData(getString(R.string.sdcard_record),0);
        }

        // Row order matters: position 0 is cloud and position 1 is SD card, which onItemClick
        // relies on.
        settingList.add(cloudSettingData);
        settingList.add(sdcardSettingData);
        adapter = new SettingAdapter(settingList,this);
        recordCheckList.setAdapter(adapter);
        recordCheckList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the tapped row back to the stored value: SD card (position 1) writes 0 and
                // cloud (position 0) writes 1.
                setFlag(position);
                if(position == 1){
                    flag = 0;
                }else if(position == 0){
                    flag = 1;
                }
                PreferenceUtil.setInt(RecordCheckActivity.this.getBaseContext(),"pre_playback_type_"+settingsInfo.deviceID,flag);
            }
        });
    }


    /**
     * Checks only the row at position, unchecks the others, then redraws the list.
     */
    private void setFlag(int position) {
        for (int i = 0; i < settingList.size(); i++) {
            if (i == position) {
                settingList.get(i).setFlag(1);
            } else {
                settingList.get(i).setFlag(0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSetupFailed() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

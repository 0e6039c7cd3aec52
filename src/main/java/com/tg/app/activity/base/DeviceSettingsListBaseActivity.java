/*
 * List-style device settings screen. onCreate inflates the layout, binds a SettingAdapter over
 * settingDataList and wires the toolbar back button. Subclasses fill the rows through setDataList
 * and mark the selected row with setFlag. Unlike the parent, toolbar back and system back always
 * finish after cancelling any pending timeout, and onBackClick is not consulted.
 */
package com.tg.app.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appbase.custom.base.SettingData;
import com.tg.app.R;
import com.tg.app.adapter.SettingAdapter;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceSettingsListBaseActivity extends DeviceSettingsBaseActivity {

    public ListView settingsListView;
    public TextView deviceNameView;
    public RelativeLayout listLayout;

    public SettingAdapter settingAdapter;
    public ArrayList<SettingData> settingDataList = new ArrayList<>();

    /**
     * Left empty; the views are looked up in onCreate instead.
     */
    @Override
    public void initView() {

    }

    @Override
    public void backClickEvent() {
        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(timeRunable);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        mHandler.removeCallbacks(timeRunable);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.device_settings_list_base);
        listLayout = findViewById(R.id.list_layout);
        settingsListView = findViewById(R.id.settings_list);
        deviceNameView = findViewById(R.id.device_name);

        settingAdapter = new SettingAdapter(settingDataList, this);
        settingsListView.setAdapter(settingAdapter);

        modifyToolBar();

        backClickEvent();
    }

    @Override
    public void sendUpdateSettingBroadcast(DeviceSettingsInfo info) {
        Intent intent = new Intent();
        intent.setAction("Intent_action_device_settings");
        intent.setPackage(getPackageName());
        intent.putExtra("settings_ext_device_info", info);
        sendBroadcast(intent);
    }

    public void updateUI() {
        listLayout.setBackgroundColor(getResources().getColor(com.appbase.custom.R.color.settings_bg_color));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) settingsListView.getLayoutParams();
        // A -1 px top margin pulls the list up one pixel over the view above it.
        lp.topMargin = -1;
        settingsListView.setLayoutParams(lp);
    }

    public void setTitle(String title){
        deviceNameView.setText(title);
    }

    @Override
    public void setTitle(int title){
        deviceNameView.setText(title);
    }

    public void setDataList(ArrayList<SettingData> dataList) {
        // Refills the list object the adapter was built with, so the adapter does not have to be
        // recreated.
        settingDataList.clear();
        settingDataList.addAll(dataList);
        settingAdapter.notifyDataSetChanged();
    }

    public void setFlag(int position) {
        hideLoading();
        // Exactly one row gets flag 1: for example, three rows with position 1 give 0, 1, 0, and a
        // position out of range clears every flag.
        for (int i = 0; i < settingDataList.size(); i++) {
            if(i == position){

                settingDataList.get(i).setFlag(1);
            }
            else{
                settingDataList.get(i).setFlag(0);
            }
        }
        // The refresh is posted to mHandler, so it runs on that handler's thread even when setFlag
        // is called from another thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                settingAdapter.notifyDataSetChanged();
            }
        });
    }

    public SettingAdapter getAdapter() {
        return settingAdapter;
    }

    public List<SettingData> getDataList() {
        return settingDataList;
    }

    public ListView getListView() {
        return settingsListView;
    }
}

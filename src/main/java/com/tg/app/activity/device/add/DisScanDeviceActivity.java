/*
 * Shows the screen for when no device was found during scanning, with two buttons: one returns to
 * the device list and one starts the Wi-Fi search again. Both navigations are delegated to
 * ActivityHelper.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;

/**
 * 未扫描到设备
 */
public class DisScanDeviceActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ap_dis_scan);

        hideActionBar();

        initView();

    }

    @Override
    public void initView() {
        // The toolbar and back handling are set up with null arguments, since this screen uses its
        // own buttons for navigation.
        modifyToolBar(null, false);
        setClickBack(null);

        findViewById(R.id.device_ap_add_back_to_home).setOnClickListener(this::goToDeviceList);

        findViewById(R.id.device_ap_add_again).setOnClickListener(this::goToSearchWifi);
    }

    private void goToSearchWifi(View view) {
        ActivityHelper.goToSearchWifi(this);
    }

    private void goToDeviceList(View view) {
        ActivityHelper.gotoDeviceListPage(this);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}

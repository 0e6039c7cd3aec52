/*
 * Offers AP, QR-code and Bluetooth ways to add a door-lock, lockbell or lamp camera. The ADD_FROM
 * extra read in onCreate decides which flow each choice takes: ADD_FROM_LAMP leads to the lamp
 * screens and any other value leads to the lockbell screens. Before navigating, the shared
 * DeviceAddReport bean started by the choose screens is given a title naming the chosen path.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;

public class AddDoorLockActivity extends BaseActivity implements View.OnClickListener {
    public static final String ADD_FROM = "add_from_device";
    public static final String ADD_FROM_LOCK_BELL = "add_from_device_lockbell";
    public static final String ADD_FROM_LAMP = "add_from_device_lamp";
    public static final String ADD_FROM_BLUETOOTH = "add_from_device_bluetooth";

    /**
     * Holds the ADD_FROM extra; AddChooseActivity sends ADD_FROM_LAMP, ADD_FROM_LOCK_BELL, or an
     * empty string for doorbell.
     */
    public String addFromDevice;

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        findViewById(R.id.ap_add_rel).setOnClickListener(this);
        findViewById(R.id.qrcode_add_rel).setOnClickListener(this);
        findViewById(R.id.back_toolbar).setOnClickListener(this);
        findViewById(R.id.bluetooth_add_rel).setOnClickListener(this);
        // The second setVisibility overrides the first, so the Bluetooth entry is hidden exactly
        // when AppHelper.isHibirds() is true and shown otherwise.
        findViewById(R.id.bluetooth_add_rel).setVisibility(AppHelper.isBuguniao() ? View.VISIBLE : View.GONE);
        findViewById(R.id.bluetooth_add_rel).setVisibility(AppHelper.isHibirds() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ap_add_rel) {
            // QR and Bluetooth both go through navigateToScan; only AP has its own path.
            goToApSetup();
        } else if (i == R.id.qrcode_add_rel) {
            goToQrcodeScan();
        } else if (i == R.id.back_toolbar) {
            finish();
        } else if (i == R.id.bluetooth_add_rel) {
            navigateToScan(ADD_FROM_BLUETOOTH);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_doorlock_device);

        if (getIntent() != null) {
            addFromDevice = getIntent().getStringExtra(ADD_FROM);
        }

        hideActionBar();
        initView();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    public final void navigateToScan(String from) {
        // Retitles the existing report only if one exists; the bean is created earlier by
        // AddChooseActivity or AddDoorbellActivity.
        DeviceAddReportBean deviceAddReportBean = DeviceAddReport.getInstance().getReportBean();
        if (null != deviceAddReportBean) {
            deviceAddReportBean.title = "door_lock_device_scan";
            DeviceAddReport.getInstance().setReportBean(deviceAddReportBean);
        }

        // Lamp adds go to the code Wi-Fi screen with 1; any other source goes to the lockbell
        // screen with the from value, ADD_FROM_BLUETOOTH for Bluetooth and an empty string for QR.
        if (StringUtils.equalsIgnoreCase(addFromDevice, AddDoorLockActivity.ADD_FROM_LAMP)) {
            ActivityHelper.goToCodeWifiDeviceActivity(this, 1);
        } else {
            ActivityHelper.goToAddLockBellActivity(this, from);
        }
    }

    public final void goToApSetup() {
        DeviceAddReportBean deviceAddReportBean = DeviceAddReport.getInstance().getReportBean();
        // The AP title is set only when local AP connect is disabled, so with it enabled the
        // report keeps its previous title.
        if (!CameraHub.getInstance().isEnableLocalApConnect() && null != deviceAddReportBean) {
            deviceAddReportBean.title = "door_lock_ap";
        }
        Intent intent = new Intent();
        intent.setClass(this, ApGuideActivity.class);
        // Lamp gets guide type 3 and device type "LampCamWifi"; every other source gets guide type
        // 2 and "lockbell".
        if (StringUtils.equalsIgnoreCase(addFromDevice, AddDoorLockActivity.ADD_FROM_LAMP)) {
            intent.putExtra("ap_guide_type", 3);
            intent.putExtra("ApSetWifiActivity_EXT_DEVICE_TYPE", "LampCamWifi");
        } else {
            intent.putExtra("ap_guide_type", 2);
            intent.putExtra("ApSetWifiActivity_EXT_DEVICE_TYPE", "lockbell");
        }
        startActivity(intent);

        // The bean is stored back after the guide screen has been started.
        if (null != deviceAddReportBean) {
            DeviceAddReport.getInstance().setReportBean(deviceAddReportBean);
        }
    }

    public final void goToQrcodeScan() {
        navigateToScan("");
    }
}

/*
 * Entry screen of the device-add flow, which lets the user choose between adding a 4G device and
 * adding a Wi-Fi device. onCreate starts a new DeviceAddReportBean with the start time and the
 * stored user id and puts it in the DeviceAddReport singleton, which later screens read and
 * update. Each choice starts the next activity and finishes this one, so the chooser is not kept
 * on the back stack.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;

public class AddWifiChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fine and coarse location, the permissions checked by checkLocationPermission.
     */
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Request code 999 must match the value that onRequestPermissionsResult checks for.
     */
    private boolean checkLocationPermission() {
        PermissionUtil permissionUtil = new PermissionUtil(this);
        return permissionUtil.checkPermissions(this, 999, PERMISSIONS);
    }


    @Override
    public void initView() {
        RelativeLayout re4g = findViewById(R.id.rel_add_4g);
        RelativeLayout reWifi = findViewById(R.id.rel_add_wifi);
        // Both options are made visible here, whatever the layout declares.
        reWifi.setVisibility(View.VISIBLE);
        re4g.setVisibility(View.VISIBLE);
        Button close = findViewById(R.id.add_choose_btn_back);
        re4g.setOnClickListener(this);
        reWifi.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rel_add_4g) {
            open4gAddDevice();
        } else if (id == R.id.rel_add_wifi) {
            openWifiDeviceAdd();
        } else if (id == R.id.add_choose_btn_back) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_wifi_choose);
        hideActionBar();
        initView();
        // The tracking event is sent each time this screen is created.
        LogUtils.matTrackCustomKVEvent(this, "device_add", "AD1");
        // A new bean replaces any report left in the singleton, so each visit to this screen
        // starts a fresh report.
        DeviceAddReportBean reportBean = new DeviceAddReportBean();
        reportBean.startTime = System.currentTimeMillis();
        // get user id
        reportBean.userID = String.valueOf(PreferenceUtil.getInt(this, "pre_user_id"));
        DeviceAddReport.getInstance().setReportBean(reportBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs whether the permissions were granted; neither outcome changes the flow.
        if (requestCode == 999) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                TGLog.d("onRequestPermissionsResult = true");
            } else {
                TGLog.d("onRequestPermissionsResult = false");
            }
        }
    }

    public final void open4gAddDevice() {
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        // Only the 4G path sets a title here; the Wi-Fi path leaves the title to the next screen.
        if (reportBean != null) {
            reportBean.title = "4g_qrcode";
            DeviceAddReport.getInstance().setReportBean(reportBean);
        }

        Intent intent = new Intent(this, AddFragmentTabActivity.class);
        // Passes the add type 5 and the 4G flag to the tab activity.
        intent.putExtra("ext_add_device_type", 5);
        intent.putExtra("EXT_DEVICE_FROM_4G", true);
        startActivity(intent);
        finish();
    }

    public final void openWifiDeviceAdd() {
        Intent intent = new Intent(this, AddWifiDeviceActivity.class);
        startActivity(intent);
        finish();
    }


}

/*
 * Offers only a Wi-Fi add entry and a back button for doorbells, and on creation starts a new
 * device-add report holding the start time and user id. Tapping Wi-Fi opens the tabbed add screen
 * with device type 2 when local AP connect is enabled; otherwise it opens AddDoorLockActivity and
 * titles the report "wifi_ap". Permission results with request code 999 are only logged.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;

public class AddDoorbellActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The location pair requested by checkLocationPermissions under request code 999, the same
     * code onRequestPermissionsResult checks.
     */
    public static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION

    };

    private boolean checkLocationPermissions() {
        PermissionUtil permissionUtil = new PermissionUtil(this);
        return permissionUtil.checkPermissions(
                this,
                999,
                locationPermissions
        );
    }

    @Override
    public void initView() {
        RelativeLayout rel_add_wifi = (RelativeLayout) findViewById(R.id.rel_add_wifi);
        Button btn_back = (Button) findViewById(R.id.add_choose_btn_back);
        rel_add_wifi.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rel_add_wifi) {
            DeviceAddReportBean deviceAddReportBean = DeviceAddReport.getInstance().getReportBean();
            Intent intent = new Intent();
            // The local AP connect flag chooses between the tabbed add screen and the door-lock
            // method chooser.
            if (CameraHub.getInstance().isEnableLocalApConnect()) {
                intent.setClass(AddDoorbellActivity.this, AddFragmentTabActivity.class);
                intent.putExtra("ext_add_device_type", 2);
            } else {
                intent.setClass(AddDoorbellActivity.this, AddDoorLockActivity.class);
                // This branch runs only for rel_add_wifi, so the lamp test compares rel_add_wifi
                // with rel_add_4g_lamp; with distinct ids the extra is an empty string, which
                // AddDoorLockActivity treats as the lockbell flow.
                intent.putExtra(AddDoorLockActivity.ADD_FROM, i == R.id.rel_add_4g_lamp ? AddDoorLockActivity.ADD_FROM_LAMP : "");

                // The title is changed on the bean returned by DeviceAddReport but not passed back
                // through setReportBean here.
                if (null != deviceAddReportBean) {
                    deviceAddReportBean.title = "wifi_ap";
                }
            }
            startActivity(intent);
        } else if (i == R.id.add_choose_btn_back) {
            finish();
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_doorbell_choose);
        hideActionBar();
        initView();
        LogUtils.matTrackCustomKVEvent(this, "device_add", "AD1");
        // Overwrites any report already held, so opening this screen starts a new add report just
        // as AddChooseActivity does.
        DeviceAddReportBean deviceAddReportBean = new DeviceAddReportBean();
        deviceAddReportBean.startTime = System.currentTimeMillis();
        String user_id = String.valueOf(PreferenceUtil.getInt(this, "pre_user_id"));
        deviceAddReportBean.userID = user_id;
        DeviceAddReport.getInstance().setReportBean(deviceAddReportBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the outcome is logged; no retry or navigation follows a denial.
        if (requestCode == 999) {
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                TGLog.d("onRequestPermissionsResult = false");
            } else {
                TGLog.d("onRequestPermissionsResult = true");
            }
        }
    }
}

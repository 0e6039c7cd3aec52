/*
 * Starts the 4G add flow. On creation it stores a new add-attempt report, holding the start time
 * and the stored user id, in the shared DeviceAddReport. It then opens Add4gCarDeviceActivity
 * marked as the car entry and finishes itself, so it does not stay on screen. Its click handlers
 * and the location-permission helper act only while the activity is still alive. The helper and
 * onRequestPermissionsResult share request code 999.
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

public class Add4GChooseActivity extends BaseActivity implements View.OnClickListener {

    public static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_4g_choose);
        hideActionBar();
        initView();
        LogUtils.matTrackCustomKVEvent(this, "device_add", "AD1");

        // Add4gCarDeviceActivity later reads this bean back from DeviceAddReport, so its start
        // time marks the start of the whole add attempt.
        DeviceAddReportBean reportBean = new DeviceAddReportBean();
        reportBean.startTime = System.currentTimeMillis();
        reportBean.userID = String.valueOf(PreferenceUtil.getInt(this, "pre_user_id"));
        DeviceAddReport.getInstance().setReportBean(reportBean);

        Intent intent = new Intent(this, Add4gCarDeviceActivity.class);
        // Add4gCarDeviceActivity forwards this marker to the next step when its AP entry is
        // chosen.
        intent.putExtra(Add4gCarDeviceActivity.FROM_UI, Add4gCarDeviceActivity.FROM_CAR);
        startActivity(intent);
        // Finishing here removes this screen from the back stack, so Back from the next screen
        // does not return to it.
        finish();
    }

    @Override
    public void initView() {
        RelativeLayout relAP = findViewById(R.id.rel_add_4g);
        Button btnBack = findViewById(R.id.add_choose_btn_back);
        relAP.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rel_add_4g) {
            // add 4G Device
            Intent intent = new Intent(this, Add4gCarDeviceActivity.class);
            // Unlike the automatic launch in onCreate, this start carries no FROM_UI extra, so the
            // car marker is not forwarded.
            startActivity(intent);
        } else if (id == R.id.add_choose_btn_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 999: {
                // Code 999 matches the one passed by checkLocationPermissions; the grant result is
                // only logged.
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                    TGLog.d("onRequestPermissionsResult = false");
                } else {
                    TGLog.d("onRequestPermissionsResult = true");
                }
            }
        }
    }

    public final boolean checkLocationPermissions() {
        PermissionUtil permissionUtil = new PermissionUtil(this);
        // Returns what PermissionUtil.checkPermissions reports, and any grant answer comes back in
        // onRequestPermissionsResult under code 999.
        return permissionUtil.checkPermissions(this, 999, LOCATION_PERMISSIONS);
    }
}

/*
 * Shows the 4G device add menu. A choice opens AddFragmentTabActivity with add type 8 for the AP
 * entry or 7 for the QR code entry. The shared DeviceAddReport bean is kept in place across the
 * click, and the car marker is passed on only when the caller supplied it.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;

public class Add4gCarDeviceActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "Add4gCarDeviceActivity";
    /**
     * Intent and argument key shared with Add4GChooseActivity and Add4gCarGuideFragment; FROM_CAR
     * is the value that marks the car entry.
     */
    public static final String FROM_UI = "from_ui_add_device";
    public static final String FROM_CAR = "from_ui_4g_car";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Adjust-pan keeps a focused field visible by shifting the window instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_4g_device);
        hideActionBar();
        initView();
    }

    @Override
    public void initView() {
        //添加WiFi设备
        findViewById(R.id.ap_add_rel).setOnClickListener(this);
        //二维码添加
        findViewById(R.id.qrcode_add_rel).setOnClickListener(this);
        //返回按钮
        findViewById(R.id.back_toolbar).setOnClickListener(this);
        // Both entries are hidden right after getting their listeners, so with this layout only
        // the back button among the three can be tapped.
        findViewById(R.id.ap_add_rel).setVisibility(View.GONE);
        findViewById(R.id.qrcode_add_rel).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Read before any branch runs, so the same bean can be stored again after the new screen
        // is started.
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        int i = view.getId();
        if (i == R.id.ap_add_rel) {
            Intent intent = new Intent(this, AddFragmentTabActivity.class);
            intent.putExtra("ext_add_device_type", 8);

            Intent callerIntent = getIntent();
            String fromUi = callerIntent == null ? "" : callerIntent.getStringExtra(FROM_UI);
            // The marker is forwarded only when the caller sent FROM_CAR, compared ignoring case.
            if (StringUtils.equalsIgnoreCase(fromUi, FROM_CAR)) {
                intent.putExtra(FROM_UI, FROM_CAR);
            }

            startActivity(intent);
        } else if (i == R.id.qrcode_add_rel) {
            Intent intent = new Intent(this, AddFragmentTabActivity.class);
            // The QR code entry never forwards the car marker.
            intent.putExtra("ext_add_device_type", 7);
            startActivity(intent);
        } else if (i == R.id.back_toolbar) {
            finish();
        }

        if (reportBean != null) {
            DeviceAddReport.getInstance().setReportBean(reportBean);
        }

    }


    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}

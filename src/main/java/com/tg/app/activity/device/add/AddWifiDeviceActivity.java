/*
 * Lets the user pick how to add a Wi-Fi device: through its hotspot, by QR code, over the LAN, or
 * by Bluetooth. onCreate reads fromSource from the intent before initView, which then hides the
 * LAN option for entries from the 4G chooser or the feed. The hotspot, QR and LAN paths tag the
 * title of the shared DeviceAddReport bean and open the next screen through ActivityHelper;
 * Bluetooth opens its scan screen directly.
 */
package com.tg.app.activity.device.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.base.BaseActivity;
import com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;

import java.util.Objects;

public class AddWifiDeviceActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "AddWifiDeviceActivity";
    public static final String DEVICE_ADD_FROM = "add_device_from";
    public static final String DEVICE_ADD_FROM_4GWIFI = "add_device_from_4GWifiChoose";

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    //这个作为判断当前页面是从哪里进入
    static final String FROM_FEED = "form_feed";

    /**
     * Use this to open the screen with a source tag; the value ends up in fromSource and decides
     * whether the LAN option is shown.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, AddWifiDeviceActivity.class);
        intent.putExtra(DEVICE_ADD_FROM, from);
        context.startActivity(intent);
    }

    private void goToQrcodeAdd() {
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        if (reportBean != null) {
            reportBean.title = "wifi_device_scan";
        }
        // The QR path and the LAN path open the same helper and differ only in the mode argument,
        // 1 here and 3 in goToLanAdd.
        ActivityHelper.goToCodeWifiDeviceActivity(this, 1);

        if (reportBean != null) {
            DeviceAddReport.getInstance().setReportBean(reportBean);
        }
    }

    private void goToHotspotAdd() {
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        // The "wifi_ap" title is set only when local AP connect is disabled; otherwise the bean
        // keeps whatever title an earlier step set.
        if (!CameraHub.getInstance().isEnableLocalApConnect()) {
            if (reportBean != null) {
                reportBean.title = "wifi_ap";
            }
        }
        ActivityHelper.goToWifiDeviceByHotspot(this);
        if (reportBean != null) {
            DeviceAddReport.getInstance().setReportBean(reportBean);
        }
    }

    public final void goToLanAdd() {
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();

        // Unlike the other paths, this one starts the next screen before setting the title; both
        // act on the same bean object in the singleton.
        ActivityHelper.goToCodeWifiDeviceActivity(this, 3);
        if (reportBean != null) {
            reportBean.title = "wifi_lan";
        }
        if (reportBean != null) {
            DeviceAddReport.getInstance().setReportBean(reportBean);
        }
    }


    @Override
    public void initView() {
        findViewById(R.id.ap_add_rel).setOnClickListener(this);
        findViewById(R.id.qrcode_add_rel).setOnClickListener(this);
        findViewById(R.id.rl_choose_lan).setOnClickListener(this);
        findViewById(R.id.back_toolbar).setOnClickListener(this);
        findViewById(R.id.bluetooth_add).setOnClickListener(this);
        // The Bluetooth option is hidden whenever AppHelper.isHibirds() returns true.
        findViewById(R.id.bluetooth_add).setVisibility(AppHelper.isHibirds() ? View.GONE : View.VISIBLE);
        View viewQrCodeWSp = findViewById(R.id.qrcode_wired_sp_line);
        findViewById(R.id.ap_add_rel).setVisibility(View.VISIBLE);
        findViewById(R.id.qrcode_add_rel).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_choose_lan).setVisibility(View.VISIBLE);

        //从4G跳转
        if (StringUtils.equalsIgnoreCase(fromSource, DEVICE_ADD_FROM_4GWIFI)) {
            findViewById(R.id.rl_choose_lan).setVisibility(View.GONE);
        }
        viewQrCodeWSp.setVisibility(View.VISIBLE);


        // Objects.equals is false when fromSource is null, so a start without the extra keeps the
        // LAN option.
        if (Objects.equals(fromSource, FROM_FEED)) {
            findViewById(R.id.rl_choose_lan).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ap_add_rel) {
            goToHotspotAdd();
        } else if (id == R.id.qrcode_add_rel) {
            goToQrcodeAdd();
        } else if (id == R.id.rl_choose_lan) {
            goToLanAdd();
        } else if (id == R.id.back_toolbar) {
            finish();
        } else if (id == R.id.bluetooth_add) {
            BluetoothSanDeviceActivity.start(this);
        }
    }


    /**
     * Holds the DEVICE_ADD_FROM extra; it is null when the intent carries none.
     */
    public String fromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_wifi_device);
        // Must be read before initView, which decides on it which options to hide.
        fromSource = getIntent().getStringExtra(DEVICE_ADD_FROM);
        hideActionBar();
        initView();
    }
}

/*
 * Shows the pre-add guide for a 4G car device. Next is dimmed until the agreement checkbox is
 * ticked, and only then opens the AP device list. onCreate builds the views, records the guide
 * type from the intent and uploads a bind-start log event. Every resume checks location and Wi-Fi,
 * either prompting the user or starting a scan, and in reset mode switches the screen to the
 * device-reset hints.
 */
package com.tg.app.activity.device.add;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.DialogUtil;

import java.util.HashMap;

public class Car4gGuideActivity extends BaseActivity implements View.OnClickListener {

    public final static String TAG = "ApGuideFragment";
    public final static String AP_GUIDE_TYPE = "ap_guide_type";
    /**
     * Value of the AP_GUIDE_TYPE extra that makes onResume show the reset hints; the default 0
     * does not.
     */
    public final static int DEVICE_RESET = 1;

    public Button nextButton;
    public TextView wifiTitleText;
    public TextView apTitleText;
    public TextView descriptionText;
    public CheckBox agreeCheckBox;
    public TextView helpText;

    public int guideType;

    @Override
    public void initView() {

        nextButton = findViewById(R.id.btn_before_add_next);
        apTitleText = findViewById(R.id.tv_device_ap_add_title);
        wifiTitleText = findViewById(R.id.tv_device_wifi_add_title);
        descriptionText = findViewById(R.id.tv_preparation_before_add_description);
        helpText = findViewById(R.id.tv_device_ap_add_help);
        helpText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Dimming is only visual: the button stays clickable, and onClick checks the checkbox
        // itself.
        nextButton.setAlpha(0.4f);
        agreeCheckBox = findViewById(R.id.cb_listener);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nextButton.setAlpha(1);
                } else {
                    nextButton.setAlpha(0.4f);
                }
            }
        });
        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When AppHelper's app check passes, it rewrites the title, checkbox and help texts.
        if (AppHelper.isDuomigeApp()) {
            AppHelper.setDuoigeText(wifiTitleText, agreeCheckBox, helpText);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_before_add_next) {
            // Clicks with the box unticked are ignored without feedback.
            if(agreeCheckBox.isChecked()){
                startActivity(new Intent(getBaseContext(),ApDeviceListActivity.class));
            }
        } else if(id == R.id.tv_device_ap_add_help){
            showDeviceResetHints();
        }

        
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_4g_car_guide);
        hideActionBar();
        initView();
        StatusNavUtils.setStatusBarColor(this, getColor(com.appbase.custom.R.color.device_add_background));

        // A missing extra gives 0, the normal guide.
        guideType = getIntent().getIntExtra(AP_GUIDE_TYPE, 0);

        HashMap<String,String> params = new HashMap<>();
        params.put("mode","bind_app");
        params.put("event","bind_start");
        LogUtils.uploadLog(params);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (WiFiScanManager.scanner().isLocationEnabled(Car4gGuideActivity.this)) {
            WifiManager mWiFiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!mWiFiManager.isWifiEnabled()) {
                DialogUtil.openWifi(ActivityHelper.getActivityContext(this));
            } else {
                mWiFiManager.startScan();
            }
        } else {
            DialogUtil.openGpsService(this);
        }

        // Runs on every resume, so the hints are applied again after returning from another
        // screen.
        if (guideType == DEVICE_RESET) {
            showDeviceResetHints();
        }
    }

    /**
     * Also reached from the help link, which therefore hides itself along with the description and
     * retitles the screen.
     */
    public final void showDeviceResetHints() {
        helpText.setVisibility(View.GONE);
        descriptionText.setVisibility(View.GONE);
        apTitleText.setText(com.appbase.custom.R.string.device_reset);
    }
}

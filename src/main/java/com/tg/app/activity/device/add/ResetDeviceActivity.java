/*
 * Shows reset instructions with a confirmation checkbox that enables the next button. onCreate
 * reads the uuid and device type extras before initView wires the controls. On next, 4G devices
 * return to a fresh ScanQrcodeActivity and this screen closes, while other types go to binding
 * with the "reset" source tag. The help icon forwards the device settings extra it received to the
 * reset help page.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.UriUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;

public class ResetDeviceActivity extends BaseActivity {

    public String wifiUuid;
    public Button nextButton;

    public String deviceType;

    @Override
    public void initView() {
        nextButton = findViewById(R.id.next);
        // Next starts disabled and is enabled only while the checkbox is checked.
        ActivityHelper.setLoginStyleButtonEnable(nextButton, false);
        nextButton.setOnClickListener(v -> onNextClick(v));

        View view = findViewById(R.id.app_icon3);
        // The help icon is optional; it is wired only when the layout contains it.
        if (view != null) {
            view.setOnClickListener(v -> onHelpClick(v));
        }

        ((CheckBox) findViewById(R.id.cb_message_filter_device_all)).setOnCheckedChangeListener(
                (buttonView, isChecked) -> updateNextButtonState(buttonView, isChecked));

        modifyToolBar(null, false);
        findViewById(R.id.back_toolbar).setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onHelpClick(View view) {
        Intent openIntent = new Intent();
        // Passes through the settings extra from the launching intent unchanged, which may be null
        // if the caller did not supply it.
        openIntent.putExtra("settings_ext_device_info",
                (DeviceSettingsInfo) getIntent().getParcelableExtra("settings_ext_device_info"));

        String goToHelpCenterUri = TGGlobalConfigHelper.getInstance().getHowToResetDevice();
        if (StringUtils.isEmpty(goToHelpCenterUri)) {
            goToHelpCenterUri = "#/pages/help/how-to-reset-device";
        }
        UriUtil.openServePlayImpl(this, openIntent, goToHelpCenterUri, "", 0);
    }

    private void updateNextButtonState(CompoundButton buttonView, boolean isChecked) {
        ActivityHelper.setLoginStyleButtonEnable(nextButton, isChecked);
    }

    private void onNextClick(View v) {
        // A missing device_type extra leaves deviceType null, and whatever is4GDevice returns for
        // null decides the branch.
        if (DeviceTypeHelper.is4GDevice(deviceType)) {
            startActivity(new Intent(ResetDeviceActivity.this, ScanQrcodeActivity.class));
            finish();
        } else {
            // This screen stays on the back stack in the non-4G branch, unlike the 4G branch,
            // which finishes it.
            ActivityHelper.goToBindActivity(ResetDeviceActivity.this, wifiUuid, "reset");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the platform rejects the window feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reset_device);
        if (getIntent() != null) {
            wifiUuid = getIntent().getStringExtra("wifi_uuid");
            deviceType = getIntent().getStringExtra("device_type");
        }
        hideActionBar();
        initView();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}

/*
 * Shown when a device must be reset before it can be added, with a confirmation checkbox gating
 * the next button. onCreate reads the uuid and the parcelable device type bean, and next passes
 * both to binding under the "device_should_reset" source tag. Both the toolbar back button and the
 * system back key start a new ScanQrcodeActivity and close this screen, so leaving returns to
 * scanning rather than to whatever is below on the stack.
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
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;

public class ResetErrorDeviceActivity extends BaseActivity {

    public String wifiUuid;
    public DeviceTypeBean deviceTypeBean;
    public Button nextButton;

    @Override
    public void initView() {
        nextButton = findViewById(R.id.next);
        // Next starts disabled and is enabled only while the checkbox is checked.
        ActivityHelper.setLoginStyleButtonEnable(nextButton, false);
        nextButton.setOnClickListener(v -> onNextClick(v));

        ((CheckBox) findViewById(R.id.cb_message_filter_device_all)).setOnCheckedChangeListener(
                (buttonView, isChecked) -> updateNextButtonState(buttonView, isChecked));

        modifyToolBar(null, false);
        findViewById(R.id.back_toolbar).setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        // Same behaviour as onBackPressed, so both back paths lead to the scanner.
        startActivity(new Intent(ResetErrorDeviceActivity.this, ScanQrcodeActivity.class));
        finish();
    }

    private void updateNextButtonState(CompoundButton buttonView, boolean isChecked) {
        ActivityHelper.setLoginStyleButtonEnable(nextButton, isChecked);
    }

    private void onNextClick(View v) {
        // Unlike the other reset screens, this one also hands the device type bean to binding; it
        // stays null if the extra was not provided.
        ActivityHelper.goToBindActivity(ResetErrorDeviceActivity.this, wifiUuid, "device_should_reset", deviceTypeBean);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the default finish-only back handling is replaced by this
        // restart of the scanner.
        startActivity(new Intent(ResetErrorDeviceActivity.this, ScanQrcodeActivity.class));
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reset_device_desc);
        Intent intent = getIntent();
        if (intent != null) {
            wifiUuid = intent.getStringExtra("wifi_uuid");
            // The bean must be Parcelable to travel as an extra; a missing extra leaves it null.
            deviceTypeBean = intent.getParcelableExtra("device_type_bean");
        }
        hideActionBar();
        initView();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}

/*
 * Shows the lock-bell preparation screen, where a checkbox confirmation must be given before the
 * user can continue. onCreate makes a fresh id of the form "and_" plus five random characters and
 * reads the flow origin from the intent. The continue button then either opens Bluetooth device
 * selection or starts AP Wi-Fi setup with that id. A help link opens the network-mode guide page
 * with any stored settings that match the id.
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
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.UriUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;

import io.objectbox.Box;

public class AddLockBellActivity extends BaseActivity {

    public Button tipsButton;
    public String deviceUuid;
    public String addFromDevice;

    private void onBackClick(View view) {
        finish();
    }

    private void onTipsButtonClick(View view) {
        // A case-insensitive match on the origin extra picks Bluetooth; a missing extra or any
        // other value falls through to AP setup.
        if (StringUtils.equalsIgnoreCase(addFromDevice, "add_from_device_bluetooth")) {
            startActivity(new Intent(this, SelectBluetoothDeviceActivity.class));
            return;
        }
        // The same generated id is sent as both uuid and wifi_uuid, tagged with the "lockbell"
        // device type; this activity stays open underneath.
        Intent intent = new Intent(this, ApSetWifiActivityEx.class);
        intent.putExtra("uuid", deviceUuid);
        intent.putExtra("wifi_uuid", deviceUuid);
        intent.putExtra("device_type", "lockbell");
        startActivity(intent);
    }

    private void onHowToClick(View view) {
        Box<DeviceSettingsInfo> deviceSettingsInfo = ObjectBoxUtil.getDeviceSettingsInfo();
        Intent intent = new Intent();
        if (deviceSettingsInfo != null) {
            // findFirst yields the first stored settings row whose uuid equals the generated id,
            // or null when there is none.
            intent.putExtra("settings_ext_device_info", deviceSettingsInfo.query(DeviceSettingsInfo_.uuid.equal(deviceUuid)).build().findFirst());
        }
        UriUtil.openServePlayImpl(this,
                                  intent,
                                  "/webview/docs/door-lock-with-camera/how-to-enter-config-network-mode",
                                  "",
                                  0);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    public final void onListenerCheckChanged(CompoundButton buttonView, boolean isChecked) {
        ActivityHelper.setLoginStyleButtonEnable(tipsButton, isChecked);
    }

    @Override
    public void initView() {
        tipsButton = findViewById(R.id.hear_tips_button);
        // Starts disabled so the user must tick the checkbox before continuing.
        ActivityHelper.setLoginStyleButtonEnable(tipsButton, false);
        tipsButton.setOnClickListener(this::onTipsButtonClick);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
        findViewById(R.id.tv_preparation_before_add_description).setOnClickListener(this::onHowToClick);
        CheckBox listenerCheckBox = findViewById(R.id.cb_message_filter_device_all);
        listenerCheckBox.setOnCheckedChangeListener(this::onListenerCheckChanged);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_lockbell);
        hideActionBar();
        // Regenerated on each onCreate, so a recreated activity gets a new id. Example: "and_"
        // followed by five random characters.
        deviceUuid = String.format("and_%s", StringUtils.getRandomStr(5));
        addFromDevice = getIntent().getStringExtra("add_from_device");
        // Must follow setContentView, since initView finds its views in that layout.
        initView();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

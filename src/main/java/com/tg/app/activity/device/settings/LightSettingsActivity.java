/*
 * Shows a device's light settings screen with two rows, night vision and double light, whose
 * labels come from a DeviceSettingsInfo passed in through the launching intent. onCreate builds
 * the views and reads the device and settings extras. It then hides any row that the device's
 * stored DeviceFeature record does not support, and registers a settings broadcast receiver that
 * onDestroy unregisters. The settingsInfo field is the shared state: broadcasts and child-screen
 * results replace it, and each replacement is followed by a refresh of the matching label.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.zaldefen.view.SettingItemTextView;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.util.LogUtils;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceFeature_;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

import io.objectbox.Box;

public class LightSettingsActivity extends DeviceSettingsBaseActivity {

    public DeviceItem deviceItem;
    public SettingItemTextView nightVisionItem;
    public SettingItemTextView doubleLightItem;
    public DeviceSettingsInfo settingsInfo;
    public DeviceSettingHelper.DeviceSettingsBroadcastReceiver settingsReceiver;

    private void registerReceiver() {
        settingsReceiver = DeviceSettingHelper.registerReceiver(this, this::onSettingsBroadcast);
    }

    /**
     * Only the device-settings action is handled. The incoming copy takes over the id of the
     * current settingsInfo, so the record keeps its identity when it replaces the old one, and
     * only the night vision label is redrawn here.
     */
    private void onSettingsBroadcast(final Context context, final Intent intent) {
        if ("Intent_action_device_settings".equals(intent.getAction())) {
            DeviceSettingsInfo infoFromBroadcast = intent.getParcelableExtra("settings_ext_device_info");
            if (infoFromBroadcast != null) {
                if (settingsInfo != null) {
                    infoFromBroadcast.id = settingsInfo.id;
                }
                settingsInfo = infoFromBroadcast;
                DeviceSettingHelper.updateSettings(null, settingsInfo);
                refreshNightVisionContent();
            }
        }
    }

    private void bindListeners() {
        doubleLightItem.setOnClickListener(this::onDoubleLightClick);
        nightVisionItem.setOnClickListener(this::onNightVisionClick);
    }

    /**
     * Navigation goes through DeviceSettingHelper with code 10 and the current settings and
     * device, and the click is then logged by name.
     */
    private void onNightVisionClick(View view) {
        DeviceSettingHelper.doJump(this, 10, settingsInfo, deviceItem);
        LogUtils.onEventClickByName("device_settings", "night_vision");
    }

    /**
     * Maps doubleLight to a label: 1 gives open_alltime, 0 always_off, 2 auto and 3
     * settings_open_regularly. A null settingsInfo or any other value leaves the resource id at 0.
     */
    private void refreshDoubleLightContent() {
        int doubleLightRes = 0;
        if (settingsInfo != null && settingsInfo.doubleLight == 1) {
            doubleLightRes = R.string.open_alltime;
        } else if (settingsInfo != null && settingsInfo.doubleLight == 0) {
            doubleLightRes = R.string.always_off;
        } else if (settingsInfo != null && settingsInfo.doubleLight == 2) {
            doubleLightRes = R.string.auto;
        } else if (settingsInfo != null && settingsInfo.doubleLight == 3) {
            doubleLightRes = R.string.settings_open_regularly;
        }
        doubleLightItem.setContent(doubleLightRes);
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.settings_light_settings);
        nightVisionItem = (SettingItemTextView) findViewById(com.tg.app.R.id.rl_settings_night_vision);
        doubleLightItem = (SettingItemTextView) findViewById(com.tg.app.R.id.rl_settings_double_light);
        bindListeners();
        backClickEvent();
    }

    @Override
    public void onSetupFailed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            settingsInfo = data.getParcelableExtra("settings_ext_device_info");
            refreshDoubleLightContent();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(com.tg.app.R.layout.activity_light_settings);
        // initView runs before the extras are read because it only finds views and binds
        // listeners, and those listeners read settingsInfo and deviceItem only when clicked.
        initView();
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        if (deviceItem != null) {
            // Row visibility comes from the DeviceFeature stored for this uuid, and with no box or
            // no record both rows stay visible. Without day/night support the night vision row is
            // hidden and the double light row drops its separator line.
            Box<DeviceFeature> tempBox = DeviceFeatureObjectBox.getDeviceFeature();
            if (tempBox != null) {
                DeviceFeature deviceFeature = tempBox.query(
                        DeviceFeature_.uuid.equal(deviceItem.uuid)).build().findFirst();
                if (deviceFeature != null) {
                    if (!deviceFeature.doubleLight) {
                        doubleLightItem.setVisibility(View.GONE);
                    }
                    if (!deviceFeature.dayNight) {
                        nightVisionItem.setVisibility(View.GONE);
                        doubleLightItem.showLine(false);
                    }
                }
            }
        }
        // The double light label is set here from the intent extras, while the night vision label
        // is first set in onResume.
        refreshDoubleLightContent();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(settingsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNightVisionContent();
    }

    /**
     * Defaults to settings_always_night_mode when settingsInfo is null or nightVision is neither 0
     * nor 1; 0 selects the auto-switch label and 1 the close label.
     */
    public final void refreshNightVisionContent() {
        int res = R.string.settings_always_night_mode;
        if (settingsInfo != null && settingsInfo.nightVision == 0) {
            res = R.string.settings_auto_switch_night_mode;
        } else if (settingsInfo != null && settingsInfo.nightVision == 1) {
            res = R.string.settings_close_night_mode;
        }
        nightVisionItem.setContent(res);
    }

    /**
     * Forwards the settings, the device and the camera uuid extra this screen received to
     * DoubleLightActivity, whose RESULT_OK reply is handled in onActivityResult.
     */
    public final void onDoubleLightClick(View view) {
        Intent intent = new Intent(getBaseContext(), DoubleLightActivity.class);
        intent.putExtra("settings_ext_device_info", settingsInfo);
        intent.putExtra("camera_ext_uuid",
                getIntent().getStringExtra("camera_ext_uuid"));
        intent.putExtra("ext_device_info", deviceItem);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}

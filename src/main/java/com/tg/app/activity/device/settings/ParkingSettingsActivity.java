/*
 * Shows and changes a camera's parking detection setting, where level 0 means off and 1, 2 and 3
 * are the Low, Middle and High sensitivities. On resume the screen listens to the camera. It
 * either connects or asks for the current state with command 0x434, and the 0x435 reply sets both
 * level fields and redraws. Picking a level or flipping the switch highlights the choice at once
 * and sends command 0x432. The set-command response then keeps the new level or rolls back to the
 * previous one. A broadcast receiver, alive from onCreate to onDestroy, swaps in newer settings
 * info.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemView;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.camera.TciCmdGsensor;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

/**
 * currentLevel is the level shown and last sent, and previousLevel is the last confirmed one. All
 * changes to them after a camera reply are posted to the UI thread.
 */
public class ParkingSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Low
     */
    public SettingItemView motionDetectionLow;

    /**
     * Middle
     */
    public SettingItemView motionDetectionMiddle;

    /**
     * High
     */
    public SettingItemView motionDetectionHigh;

    /**
     * Switch
     */
    public SettingItemSwitchView timeLapseSwitch;

    /**
     * Current value
     */
    public int currentLevel = 0;

    /**
     * Previous value
     */
    public int previousLevel = 0;

    /**
     * Camera
     */
    public Camera camera;

    /**
     * Device Settings Info
     */
    public DeviceSettingsInfo deviceSettingsInfo;

    /**
     * Settings Receiver
     */
    public DeviceSettingHelper.DeviceSettingsBroadcastReceiver settingsReceiver;

    /**
     * Register Receiver
     */
    private void registerReceiver() {
        settingsReceiver = DeviceSettingHelper.registerReceiver(this, (context, intent) -> {
            final String Intent_action_device_settings = "Intent_action_device_settings";
            if (Intent_action_device_settings.equals(intent.getAction())) {
                DeviceSettingsInfo addDeviceSettingsInfo = intent.getParcelableExtra("settings_ext_device_info");
                if (addDeviceSettingsInfo != null) {
                    // The incoming settings take the id of the current ones, when there are any,
                    // before replacing them.
                    if (deviceSettingsInfo != null) {
                        // Keeping the old id means updateSettings treats the broadcast copy as the
                        // same settings record.
                        addDeviceSettingsInfo.id = deviceSettingsInfo.id;
                    }
                    deviceSettingsInfo = addDeviceSettingsInfo;
                    DeviceSettingHelper.updateSettings(null, deviceSettingsInfo);
                }
            }
        });
    }

    @Override
    public void initView() {
        timeLapseSwitch = findViewById(R.id.time_lapse);
        motionDetectionHigh = findViewById(R.id.motion_detection_high);
        motionDetectionMiddle = findViewById(R.id.motion_detection_middle);
        motionDetectionLow = findViewById(R.id.motion_detection_low);
        motionDetectionHigh.setOnClickListener(this::onHighClicked);
        motionDetectionMiddle.setOnClickListener(this::onMiddleClicked);
        motionDetectionLow.setOnClickListener(this::onLowClicked);
        // switch
        timeLapseSwitch.setOnCheckedChangeListener(switchListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_parking_detection);
        // The hub may return null for an unknown uuid, so every later camera call is guarded.
        camera = CameraHub.getInstance().getCamera(getIntent().getStringExtra("camera_ext_uuid"));
        deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        initView();
        backClickEvent();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(settingsReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // Pairs with the registration in onResume so no replies reach a paused screen.
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
            // When a connection is needed, the state request waits until
            // receiveUpdateConnectStates reports STATE_CONNECTED.
            if (camera.isNotConnected()) {
                camera.connect();
            } else {
                requestGsensorState();
            }
        }
    }

    /**
     * Request Gsensor Level
     */
    private void requestGsensorState() {
        if (camera != null) {
            camera.sendIOCtrl(0x434, TciCmdGsensor.parseReqContent(1));
        }
    }

    // region Interact callback
    private void onHighClicked(View view) {
        applyLevel(3);
    }

    private void onMiddleClicked(View view) {
        applyLevel(2);
    }

    private void onLowClicked(View view) {
        applyLevel(1);
    }
    // endregion

    @Override
    public void receiveIOCtrlData(int avIOCtrlMsgType, byte[] data) {
        if (avIOCtrlMsgType == 0x435) {
            // Both fields are little-endian ints. The one at offset 4 must equal 1, the same value
            // passed to parseReqContent, and only then is the int at offset 0 taken as the level.
            // For example, a reply reporting 2 at offset 0 makes both fields 2 and highlights
            // Middle.
            final int level = Packet.byteArrayToInt_Little(data, 4);
            TGLog.d("CarEmergencySensitivity", "get resp scene = " + level);
            if (level == 1) {
                final int reported = Packet.byteArrayToInt_Little(data, 0);
                TGThreadPool.executeOnUiThread(() -> {
                    currentLevel = reported;
                    previousLevel = currentLevel;
                    updateTimeLapseState(currentLevel);
                });
            }
        } else if (avIOCtrlMsgType == Camera.IOTYPE_SET_COMMAND_RESP) {
            int command = CameraHelper.getSetCommand(data);
            int operation = CameraHelper.getSetCommandResult(data);
            // completeSend runs for every set-command response, whatever command it answers.
            completeSend();
            // Only replies to 0x432 touch the levels. Operation 0 makes the new level the
            // confirmed one, and any other result reverts it. For example, with Low confirmed,
            // tapping High sets current to 3. A failed reply sets it back to 1 and re-highlights
            // Low and the switch.
            if (command == 0x432) {
                TGThreadPool.executeOnUiThread(() -> {
                    if (operation == 0) {
                        previousLevel = currentLevel;
                    } else {
                        currentLevel = previousLevel;
                        updateTimeLapseState(currentLevel);
                    }
                });
            }
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void receiveUpdateConnectStates(int statu) {
        if (statu == Camera.STATE_CONNECTED) {
            requestGsensorState();
        }
    }

    @Override
    public void onSetupFailed() {
    }

    public final void updateTimeLapseState(int level) {
        highlightLevel(level);
        // The listener is detached so that setChecked does not fire switchListener, which would
        // send the level again.
        timeLapseSwitch.setOnCheckedChangeListener(null);
        timeLapseSwitch.setChecked(level != 0);
        timeLapseSwitch.setOnCheckedChangeListener(switchListener);
        // The sensitivity options are hidden while the feature is off (level 0).
        findViewById(R.id.ll_sensitivity).setVisibility(level == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Update Sensitivity UI
     *
     * @param level level
     */
    public final void updateLevelOnUiThread(int level) {
        // Posted to the UI thread so it can be called from any thread.
        TGThreadPool.executeOnUiThread(() -> updateTimeLapseState(level));
    }

    /**
     * Sensitivity UI
     *
     * @param level level
     */
    public final void highlightLevel(int level) {
        // At most one item is checked, and levels outside 1–3 (including 0) clear all three.
        motionDetectionHigh.setCheck(level == 3);
        motionDetectionMiddle.setCheck(level == 2);
        motionDetectionLow.setCheck(level == 1);
    }

    /**
     * Set Emergency Sensitivity
     *
     * @param level Sensitivity level
     */
    public final void applyLevel(int level) {
        // When the network check fails, nothing is sent. A toast is shown and the screen is
        // redrawn with the previous level, which also resets the switch.
        if (TGDevice.getInstance().isNetwork(camera)) {
            // The old value is saved before overwriting so a failed set-command reply can restore
            // it.
            previousLevel = currentLevel;
            currentLevel = level;
            highlightLevel(level);
            sendSetLevel(level);
        } else {
            TGToast.showToast(com.appbase.custom.R.string.txt_network_anomaly);
            currentLevel = previousLevel;
            updateLevelOnUiThread(currentLevel);
        }
    }

    /**
     * Send Emergency Sensitivity
     *
     * @param level Sensitivity level
     */
    private void sendSetLevel(int level) {
        if (camera != null) {
            // The level is passed together with the same 1 used in the state request.
            camera.sendIOCtrl(0x432, TciCmdGsensor.parseRespContent(level, 1));
        }
    }

    public final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The options are shown or hidden immediately, before any reply arrives. A later
            // rollback redraws them through updateTimeLapseState.
            findViewById(R.id.ll_sensitivity).setVisibility(timeLapseSwitch.isChecked() ? View.VISIBLE : View.GONE);
            // Turning the switch on always selects Low (1), and turning it off sends 0.
            applyLevel(timeLapseSwitch.isChecked() ? 1 : 0);
        }
    };

}

/*
 * Lets the user turn time-lapse recording on a camera on or off and pick one of three levels,
 * numbered 1 to 3 and labelled with that number of seconds. On resume the screen asks the camera
 * for its current mode, connecting first if needed, and receiveIOCtrlData applies the reply. Each
 * switch or level change sends a set command at once, remembering the old values in
 * previousEnabled and previousLevel. A failed acknowledgement or a missing network rolls the
 * values back and redraws. A settings broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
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
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

public class TimeLapseSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    public SettingItemSwitchView timeLapseSwitch;
    public SettingItemView motionHighItem;
    public SettingItemView motionMiddleItem;
    public SettingItemView motionLowItem;
    public Camera camera;
    public DeviceSettingsInfo settingsInfo;
    public DeviceSettingHelper.DeviceSettingsBroadcastReceiver receiver;
    /**
     * enabled and detectionLevel hold the state last sent or reported; the previous* pair is the
     * value restored when a set fails.
     */
    public int enabled = 0;
    public int previousEnabled = 0;
    public int detectionLevel = 1;
    public int previousLevel = 1;



    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void registerReceiver() {
        // Stores the receiver returned by the helper so onDestroy can unregister it.
        receiver = DeviceSettingHelper.registerReceiver(this, this::onSettingsBroadcast);
    }
    private void onSettingsBroadcast(Context context, Intent intent) {
        if ("Intent_action_device_settings".equals(intent.getAction())) {
            DeviceSettingsInfo info = intent.getParcelableExtra("settings_ext_device_info");
            if (null != info) {
                // The incoming settings keep the current record id, when there is one, so
                // updateSettings targets the same entry.
                if (this.settingsInfo != null) {
                    info.id = this.settingsInfo.id;
                }
                this.settingsInfo = info;
                DeviceSettingHelper.updateSettings(null, info);
            }
        }
    }


    private void onMotionHighClick(View view) {
        // Each level item sends the current switch state together with its own level; the item
        // named high sends 1, middle 2 and low 3.
        setRecordMode((timeLapseSwitch.isChecked()) ? 1 : 0, 1);
    }

    private void onMotionMiddleClick(View view) {
        setRecordMode((timeLapseSwitch.isChecked()) ? 1 : 0, 2);
    }

    private void onMotionLowClick(View view) {
        setRecordMode((timeLapseSwitch.isChecked()) ? 1 : 0, 3);
    }

    private void selectLevel(int level) {
        // Exactly one item is checked for levels 1 to 3; any other value, such as 0, leaves all
        // three unchecked.
        motionHighItem.setCheck(level == 1);
        motionMiddleItem.setCheck(level == 2);
        motionLowItem.setCheck(level == 3);
    }

    @Override
    public void initView() {
        timeLapseSwitch = findViewById(R.id.time_lapse);
        motionHighItem = findViewById(R.id.motion_detection_high);
        motionMiddleItem = findViewById(R.id.motion_detection_middle);
        motionLowItem = findViewById(R.id.motion_detection_low);
        motionHighItem.setName("1" + ResourcesUtil.getString(com.appbase.custom.R.string.second));
        motionMiddleItem.setName("2" + ResourcesUtil.getString(com.appbase.custom.R.string.second));
        motionLowItem.setName("3" + ResourcesUtil.getString(com.appbase.custom.R.string.second));

        motionHighItem.setOnClickListener(this::onMotionHighClick);
        motionMiddleItem.setOnClickListener(this::onMotionMiddleClick);
        motionLowItem.setOnClickListener(this::onMotionLowClick);
        timeLapseSwitch.setOnCheckedChangeListener(switchListener);
    }


    public final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Hides the level list when the switch is off, then sends the change with the current
            // level.
            findViewById(R.id.ll_time_lapse).setVisibility(timeLapseSwitch.isChecked() ? View.VISIBLE : View.GONE);
            setRecordMode(timeLapseSwitch.isChecked() ? 1 : 0, detectionLevel);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_timelaps_detection);
        // camera is null when no camera matches the uuid extra, and every camera call below checks
        // for that.
        camera = CameraHub.getInstance().getCamera(getIntent().getStringExtra("camera_ext_uuid"));
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        initView();
        backClickEvent();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != camera) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != camera) {
            camera.registerICameraListener(this);
            // If the camera is not connected, the mode request waits for the STATE_CONNECTED
            // callback in receiveUpdateConnectStates; otherwise it is sent right away.
            if (camera.isNotConnected()) {
                camera.connect();
            } else {
                requestTimelapseMode();
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // The 791 reply carries little-endian ints: the enabled flag at offset 8 and the
        // level at offset 12. Both previous* fields are reset to the device state.
        if (type == 791) {
            enabled = Packet.byteArrayToInt_Little(data, 8);
            previousEnabled = enabled;
            detectionLevel = Packet.byteArrayToInt_Little(data, 12);
            previousLevel = detectionLevel;
            // When the device reports both values as 0, the stored level becomes 1, so a later
            // switch-on sends level 1 rather than 0; the UI still draws level 0, which leaves no
            // item checked.
            if (enabled == 0 && detectionLevel == 0) {
                detectionLevel = 1;
            }
            // the UI shows the level exactly as reported by the device
            postUiUpdate(enabled, previousLevel);
        } else if (type == Camera.IOTYPE_SET_COMMAND_RESP) {
            // Reply type 1 carries set-command acknowledgements. For the time-lapse set (788),
            // result 0 commits the change; any other result restores the previous state and redraws.
            int cmdType = CameraHelper.getSetCommand(data);
            int cmdResult = CameraHelper.getSetCommandResult(data);
            // completeSend runs for every acknowledgement, not only 788.
            completeSend();
            if (cmdType == CameraHelper.TCI_CMD_SET_TIMELAPSE_MODE) {
                if (cmdResult == 0) {
                    previousEnabled = enabled;
                    previousLevel = detectionLevel;
                } else {
                    enabled = previousEnabled;
                    detectionLevel = previousLevel;
                    postUiUpdate(enabled, detectionLevel);
                }
            }
        }
    }

    @Override
    public void onSetupFailed() { }

    @Override
    public void receiveUpdateConnectStates(int state) {
        if (state == Camera.STATE_CONNECTED) {
            requestTimelapseMode();
        }
    }

    public final void requestTimelapseMode() {
        CameraHelper.getTimelapseRecordModeReq(camera);
    }

    public final void postUiUpdate(int timelapseMode, int level) {
        // postUiUpdate takes the mode first, but applyUiState takes the level first; the lambda
        // swaps them, so callers must keep the postUiUpdate order.
        TGThreadPool.executeOnUiThread(() -> applyUiState(level, timelapseMode));
    }

    public final void applyUiState(int level, int timelapseMode) {
        selectLevel(level);
        // The listener is removed while setChecked runs so that drawing device state does not fire
        // switchListener and send another set command.
        timeLapseSwitch.setOnCheckedChangeListener(null);
        timeLapseSwitch.setChecked(timelapseMode == 1);
        timeLapseSwitch.setOnCheckedChangeListener(switchListener);
        findViewById(R.id.ll_time_lapse).setVisibility(timelapseMode == 0 ? View.GONE : View.VISIBLE);
    }

    public final void setRecordMode(int switchValue, int selectedLevel) {
        // With no network, nothing is sent; the values roll back to the last known state and the
        // UI is redrawn to match.
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(com.appbase.custom.R.string.txt_network_anomaly);
            enabled = previousEnabled;
            detectionLevel = previousLevel;
            postUiUpdate(enabled, detectionLevel);
            return;
        }
        // The old values are saved before the new ones so a failed acknowledgement can restore
        // them. For example, level 2 to 3 leaves previousLevel at 2.
        previousEnabled = enabled;
        enabled = switchValue;
        previousLevel = detectionLevel;
        detectionLevel = selectedLevel;
        // The chosen level is checked at once, before the camera replies.
        selectLevel(detectionLevel);
        CameraHelper.setTimelapseRecordMode(camera, enabled, detectionLevel);
    }

}

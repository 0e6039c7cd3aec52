/*
 * Shows and changes a camera's auto-tracking setting and, where supported, a body-tracking option
 * shown as a checkbox under the switch. onCreate resolves the camera by the uuid extra, registers
 * this activity as its listener, loads the camera's feature record and the passed-in settings,
 * then builds the views and queries the current status. A switch tap goes through
 * applyAutoTrackingSetting and a checkbox tap through onCheckBoxClick; both end in
 * setAutoTracking, which sends the commands. Replies come to receiveIOCtrlData and are handled on
 * the UI thread by handleIOCtrlData, which updates the views or restores the switch.
 * initialChecked holds the state to fall back to when a command is refused or setup fails.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemCheckBoxViewEx;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.TGBottomFullDialog;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.media.OnICameraListener;

/**
 * @description: 自动跟踪
 */
public class AutoTrackingActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    public static final String TAG = "AutoTrackingActivity";
    public SettingItemSwitchViewEx switchView;
    public Camera camera;
    public DeviceSettingsInfo settingsInfo;
    /**
     * Switch state to restore after a refused command or failed setup; it is set to the pre-click
     * state before sending and is updated once a reply confirms the change.
     */
    public boolean initialChecked = false;
    public DeviceFeature deviceFeature;
    public SettingItemCheckBoxViewEx checkBoxView;

    public DeviceItem deviceItem;
    public BottomFullDialog tipDialog;
    /**
     * Choice in the battery tip dialog; both dialog buttons store it under TIP_UUID_PREFIX plus
     * the camera uid.
     */
    public boolean dontRemindAgain = false;
    public ImageView checkImage;
    /**
     * A stored true value for this prefix plus the camera uid suppresses the battery-device tip
     * dialog for that camera.
     */
    public static final String TIP_UUID_PREFIX = "TRACKING_DEVICE_OPEN_TIP_UUID_";
    /**
     * Starts as feature support on a non-pet device, but can be forced true by a status reply when
     * the settings report the AI service.
     */
    public boolean bodyTrackingEnabled;

    @Override
    public void initView() {
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackButtonClick);
        ImageView gifView = (ImageView) findViewById(R.id.iv_auto_track);
        Glide.with(this)
                .asGif()
                .load(R.mipmap.auto_track)//图片资源地址
                .into(gifView);//需要展示图片的控件

        switchView = (SettingItemSwitchViewEx) findViewById(R.id.sw_auto_track);
        checkBoxView = (SettingItemCheckBoxViewEx) findViewById(R.id.cb_auto_track);
        setCheckBoxVisible(false);
        switchView.setMark(getString(DeviceItemHelper.isPetDevice(deviceItem)
                ? com.appbase.custom.R.string.settings_auto_tracking_mark_pet
                : com.appbase.custom.R.string.settings_auto_tracking_mark));
        switchView.setSwitchOnClickListener(this::onSwitchClick);
        switchView.setOnCheckedChangeListener(this::onSwitchCheckedChanged);

        // Reads the layout's default state, since data is not loaded yet; initData overwrites it
        // from the settings when they are present.
        initialChecked = switchView.isChecked();
        if (initialChecked) {
            updateCheckBoxVisibility();
        }
        checkBoxView.setOnCheckedClickListener(this::onCheckBoxClick);
    }

    private void initData() {
        if (settingsInfo != null) {
            initialChecked = isAutoTrackingOn();
            switchView.setChecked(initialChecked);
            queryTrackingStatus();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_auto_track);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        camera = CameraHub.getInstance()
                .getCamera(getIntent().getStringExtra("camera_ext_uuid"));
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
            bodyTrackingEnabled = DeviceFeatureHelper.isSupportBodyTracking(deviceFeature)
                    && !DeviceItemHelper.isPetDevice(deviceItem);
        }
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    private void onBackButtonClick(View v) {
        finish();
    }

    private void onSwitchClick(View v) {
        // When a battery device is being switched on and no tip flag is stored for this camera,
        // the click is undone and the tip dialog is shown; its open button sets the switch again
        // and reapplies it.
        if (DeviceHelper.isBatteryDevice(deviceItem)
                && switchView.isChecked()
                && camera != null
                && !PreferenceUtil.getBoolean(TGApplicationBase.getApplicationContext(), TIP_UUID_PREFIX + camera.uid)) {
            switchView.setChecked(false);
            showTipDialog();
            return;
        }

        applyAutoTrackingSetting();
    }

    public final void applyAutoTrackingSetting() {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            // The click has already flipped the switch, so inverting it puts back the state the
            // user saw before tapping.
            switchView.setChecked(!switchView.isChecked());
            showToast(com.appbase.custom.R.string.txt_network_anomaly);
            return;
        }

        // The negation of the new state is the state before the click, kept so a refused command
        // can restore it.
        initialChecked = !switchView.isChecked();
        // Without a feature record or without settings, only the main tracking command is sent; -1
        // tells setAutoTracking to skip the body-tracking command.
        if (deviceFeature == null) {
            if (switchView.isChecked()) {
                setAutoTracking(1, -1);
            } else {
                setAutoTracking(0, -1);
            }
            return;
        }

        if (settingsInfo == null) {
            if (switchView.isChecked()) {
                setAutoTracking(1, -1);
            } else {
                setAutoTracking(0, -1);
            }
            return;
        }

        // With both present, switching on while the checkbox is ticked also enables body tracking.
        // Switching on with it unticked, or switching off, sends only the main command.
        if (switchView.isChecked()) {
            if (checkBoxView.isChecked()) {
                setAutoTracking(1, 1);
            } else {
                setAutoTracking(1, -1);
            }
        } else {
            setAutoTracking(0, -1);
        }
    }

    private void onCheckBoxClick(View view) {
        // The checkbox is only visible while tracking is on, so this always re-sends tracking on
        // together with the new body-tracking value, 1 or 0.
        if (checkBoxView.isChecked()) {
            setAutoTracking(1, 1);
        } else {
            setAutoTracking(1, 0);
        }
    }

    public final boolean isAiServiceEnabled() {
        return settingsInfo != null && settingsInfo.ai_service;
    }

    public final boolean isAutoTrackingOn() {
        return settingsInfo != null && settingsInfo.autoTracking == 1;
    }

    /**
     * startSendui opens the sending state that completeSend closes when any reply reaches
     * handleIOCtrlData. The query type follows supportAiSwitch. The reply is decoded in case 815
     * as a mask word plus a flags word, or in case 1043 as a single int.
     */
    public final void queryTrackingStatus() {
        if (camera != null) {
            startSendui();
            if (DeviceFeatureHelper.supportAiSwitch(deviceFeature)) {
                camera.sendIOCtrl(814, new byte[1]);
            } else {
                camera.sendIOCtrl(1042, new byte[1]);
            }
        }
    }

    /**
     * The settings copy is updated before sending, so the broadcast made when the reply arrives
     * carries the new value. A checkBoxValue of -1 sends only the tracking command, and no
     * body-tracking command goes out unless bodyTrackingEnabled is set.
     */
    public final void setAutoTracking(int value, int checkBoxValue) {
        if (camera != null) {
            if (settingsInfo != null) {
                settingsInfo.autoTracking = value;
            }
            camera.sendIOCtrl(32802,
                    AVIOCTRLDEFs.SMsgAVIoctrlSetMotionTrackerReq.parseContent(value));

            if (checkBoxValue == -1) {
                return;
            }
            if (!bodyTrackingEnabled) {
                return;
            }
            if (DeviceFeatureHelper.supportAiSwitch(deviceFeature)) {
                // The body-tracking flag sits in bit 1: the first argument 2 has only that bit
                // set, and checkBoxValue 1 becomes 2 while 0 stays 0, matching how case 815 reads
                // bit 1.
                camera.sendIOCtrl(812,
                        AVIOCTRLDEFs.Tcis_AiStatus.parseContent(2,
                                checkBoxValue << 1));
            } else {
                camera.sendIOCtrl(1040,
                        AVIOCTRLDEFs.Tcis_SetEnableBtReq.parseContent(checkBoxValue));
            }
        }
    }

    public final void handleIOCtrlData(int type, byte[] data) {
        // Runs for every reply type, including the ones ignored below, so the sending state opened
        // by startSendui is always closed.
        completeSend();
        TGLog.d(TAG, "type == " + type);
        switch (type) {
            case 32803:
                // The device accepted the tracking change, so the current switch state becomes the
                // new fallback.
                initialChecked = switchView.isChecked();
                sendUpdateSettingBroadcast(settingsInfo);
                break;
            case 1043:
                if (bodyTrackingEnabled || settingsInfo.ai_service) {
                    bodyTrackingEnabled = true;
                    // Reads the first four bytes as a little-endian int and uses it directly as
                    // the body-tracking flag.
                    int ai_enable = Packet.byteArrayToInt_Little(data, 0);
                    updateSwitchState(ai_enable);
                }
                break;
            case 815:
                if (bodyTrackingEnabled || settingsInfo.ai_service) {
                    // Bytes 0-3 are the mask word and bytes 4-7 the flags word; only bit 1 of each
                    // is used. Example: mask 6 (binary 110) gives (6 >> 1) & 1 = 1, which turns
                    // bodyTrackingEnabled on.
                    int mask = Packet.byteArrayToInt_Little(data, 0);
                    int ai_enable = Packet.byteArrayToInt_Little(data, 4);

                    mask = (mask >>  1) & 0x01;
                    ai_enable = (ai_enable >>  1) & 0x01;
                    if (mask == 1) {
                        bodyTrackingEnabled = true;
                    }
                    updateSwitchState(ai_enable);
                    TGLog.i(TAG, "mask " +
                            Integer.toBinaryString(mask) + " flags: " +
                            Integer.toBinaryString(ai_enable));
                }
                break;
            case 845:
                break;
            case Camera.IOTYPE_SET_COMMAND_RESP:
                // Bytes 0-3 hold the command the response refers to and bytes 4-7 its result code.
                int cmd = Packet.byteArrayToInt_Little(data, 0);
                if (1040 == cmd) {
                    TGLog.d(TAG, "cmd = " + cmd);
                }
                TGLog.d(TAG, "cmd = " + cmd);
                int result = Packet.byteArrayToInt_Little(data, 4);
                // Result 3 rolls back both the settings copy and the switch to the last confirmed
                // state; any other result broadcasts the settings as they now stand.
                if (result == 3) {
                    if (settingsInfo != null) {
                        settingsInfo.autoTracking = initialChecked ? 1 : 0;
                    }
                    switchView.setChecked(initialChecked); // 恢复状态
                } else {
                    sendUpdateSettingBroadcast(settingsInfo);
                }
                break;
        }
    }

    public final void updateSwitchState(int bodyTrackFlag) {
        // The switch follows the stored settings value, not the reply; only the checkbox comes
        // from the reply flag.
        switchView.setChecked(isAutoTrackingOn());
        checkBoxView.setChecked(bodyTrackFlag == 1);
        initialChecked = switchView.isChecked();
        // This only reveals the checkbox; hiding it is left to onSwitchCheckedChanged when the
        // switch turns off.
        if (isAutoTrackingOn()) {
            updateCheckBoxVisibility();
        }
    }

    public final void updateCheckBoxVisibility() {
        // The checkbox shows only when there is a feature record, body tracking is enabled, a
        // device item is present and it is not a pet device.
        if (deviceFeature != null && bodyTrackingEnabled) {
            if (deviceItem == null) {
                return;
            }
            if (!DeviceItemHelper.isPetDevice(deviceItem)) {
                setCheckBoxVisible(true);
            }
        }
    }

    public final void setCheckBoxVisible(boolean visible) {
        checkBoxView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The divider under the switch is shown only when the checkbox sits below it.
        switchView.showLine(visible);
    }

    /**
     * Also fires for programmatic setChecked calls, so every restore or refresh path hides or
     * reveals the checkbox in step with the switch.
     */
    public final void onSwitchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            updateCheckBoxVisibility();
        } else {
            setCheckBoxVisible(false);
        }
    }

    @Override
    public void onSetupFailed() {
        switchView.setChecked(initialChecked);
    }

    public void showTipDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_smart_tracking, null);
        checkImage = (ImageView) contentView.findViewById(R.id.check_imageButton);
        tipDialog = new TGBottomFullDialog(this, contentView);
        // Neither back nor an outside touch closes the dialog, so it ends only through one of its
        // two buttons, and each of them stores the preference.
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();

        contentView.findViewById(R.id.btn_cancel_tracking).setOnClickListener(this::onCancelTipClick);
        checkImage.setOnClickListener(this::onDontRemindClick);
        contentView.findViewById(R.id.btn_open_tracking).setOnClickListener(this::onOpenTrackingClick);
    }

    public final void onOpenTrackingClick(View v) {
        // Stores the checkbox choice, not a fixed true, so unless "don't remind" was ticked the
        // tip shows again on the next switch-on.
        PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), TIP_UUID_PREFIX + camera.uid, dontRemindAgain);
        switchView.setChecked(true);
        applyAutoTrackingSetting();
        dismissDialog(tipDialog);
    }

    public final void onCancelTipClick(View v) {
        PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), TIP_UUID_PREFIX + camera.uid, dontRemindAgain);
        dismissDialog(tipDialog);
    }

    public final void onDontRemindClick(View v) {
        dontRemindAgain = !dontRemindAgain;
        if (dontRemindAgain) {
            checkImage.setImageDrawable(ResourcesUtil.getDrawable(com.appbase.custom.R.drawable.ic_brirolin_global_icon_radio_btn_yes));
        } else {
            checkImage.setImageDrawable(ResourcesUtil.getDrawable(com.appbase.custom.R.drawable.ic_brirolin_global_icon_radio_btn_no));
        }
    }

    public final void dismissDialog(BottomFullDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void receiveIOCtrlData(int type, @NonNull byte[] data) {
        // Replies arrive off the UI thread, and the handler touches views, so it is posted to the
        // UI thread.
        runOnUiThread(() -> {
            handleIOCtrlData(type, data);
        });
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("AutoTrackingActivity state = " + state);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}

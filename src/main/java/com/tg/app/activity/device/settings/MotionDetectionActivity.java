/*
 * Lets the user view and change a camera's motion sensitivity, PIR level, AI filter, sitting pose,
 * screen-attribute switch and detection content over the camera's IO-control channel. onCreate
 * reads the device item, camera and cached DeviceSettingsInfo from the intent, then runs initView,
 * initData and registerReceiver in that order. onResume registers this activity as the camera
 * listener and sends queries. Replies and set-command acknowledgements arrive in
 * receiveIOCtrlData, which posts view changes through runOnUiThread or updateSittingMode. Most
 * setters store the chosen value in a field before sending, so the reply handler can either commit
 * it into settingsInfo and broadcast it, or put back the previous value.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.appbase.custom.R;
import com.appbase.custom.base.DefenceBean;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemView;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceFeature_;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.List;

public class MotionDetectionActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    public static final String TAG = "MotionDetectionActivity";
    public Camera camera;
    public DeviceItem deviceItem;
    public DeviceSettingsInfo settingsInfo;
    /**
     * Motion sensitivity level in use: 1 is low, 3 middle and 5 high, as mapped by
     * onSensitivityClick and refreshSensitivityState. It starts from settingsInfo and is replaced
     * by each 807 reply.
     */
    public int sensitivity;
    /**
     * The last 807 reply, kept whole. sendMotionDetectSettings patches its bytes and sends it back
     * as the 804 request, so any field it does not touch keeps the camera's value. It stays null
     * until a reply of at least 12 bytes arrives.
     */
    public byte[] motionRequestBuffer;
    /**
     * The low two bits of the short at offset 6 of the 807 reply. A value of 0, when the device
     * has no zone support, makes sendMotionDetectSettings build the default full-frame zone grid.
     */
    public int zoneType;
    /**
     * The short read from offset 12 of the 807 reply; it is set to 1 whenever the request is
     * rebuilt with the default zones.
     */
    public short motionParam;
    public SettingItemTextView detectionZoneItem;
    public SettingItemView motionDetectionLowItem;
    public SettingItemView motionDetectionHighItem;
    public SettingItemView motionDetectionMiddleItem;
    public SettingItemView detectionContentPicItem;
    public SettingItemView detectionContentAllItem;
    public View detectionContentLayout;
    public SettingItemSwitchViewEx pirScreenAttrSwitch;
    //pir mode
    public SettingItemView pirDetectionHighItem;
    public SettingItemView pirDetectionMiddleItem;
    public SettingItemView pirDetectionLowItem;
    public SettingItemView pirDetectionOffItem;
    // sitting mode
    public SettingItemView sittingHighItem;
    public SettingItemView sittingMiddleItem;
    public SettingItemView sittingLowItem;
    // pir 灵敏度开关
    public SettingItemView pirSensitivityOnItem;
    public SettingItemView pirSensitivityOffItem;

    public int pirMode;// Pir detect mode
    public int aiOn;   // AI 开关
    public int sittingMode = 0; // 坐姿模式

    /**
     * The sitting mode last confirmed by the camera. setSittingPose copies the current mode here
     * before changing it, and a failed set reply restores sittingMode from it.
     */
    public int lastSittingMode = 0;
    public DeviceFeature deviceFeature;
    /**
     * True when the picture-only detection content is selected; setDefenceAudioClosed mirrors it
     * into settingsInfo.isDefenceAudioClosed.
     */
    public boolean defenceAudioClosed;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public DeviceSettingHelper.DeviceSettingsBroadcastReceiver settingsReceiver;

    public static final int CMD_SET_DEFENCE_AUDIO = 0x9008; // 设置防向音频
    public static final int CMD_PIR_SCREEN_ATTR = 0x900b; //唤醒息屏设置
    public static final int CMD_GET_PIR_WAKE = 0x900a; //唤醒息屏查询

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Looks up the settings rows and wires their listeners. It must run after onCreate has set
     * deviceFeature and deviceItem, because the microphone and PIR-wake checks here read them.
     */
    @Override
    public void initView() {
        TextView nameTitle = findViewById(com.tg.app.R.id.device_name);
        nameTitle.setText(getString(R.string.settings_motion_detection));

        detectionZoneItem = findViewById(com.tg.app.R.id.detection_zone);
        motionDetectionLowItem = findViewById(com.tg.app.R.id.motion_detection_low);
        motionDetectionHighItem = findViewById(com.tg.app.R.id.motion_detection_high);
        motionDetectionMiddleItem = findViewById(com.tg.app.R.id.motion_detection_middle);
        detectionContentPicItem = findViewById(com.tg.app.R.id.detection_content_pic);
        detectionContentAllItem = findViewById(com.tg.app.R.id.detection_content_all);
        detectionContentLayout = findViewById(com.tg.app.R.id.detection_content_layout);
        pirScreenAttrSwitch = findViewById(com.tg.app.R.id.pir_screen_attr);

        pirDetectionHighItem = findViewById(com.tg.app.R.id.pir_detection_high);
        pirDetectionMiddleItem = findViewById(com.tg.app.R.id.pir_detection_middle);
        pirDetectionLowItem = findViewById(com.tg.app.R.id.pir_detection_low);
        pirDetectionOffItem = findViewById(com.tg.app.R.id.pir_detection_off);
        pirSensitivityOnItem = findViewById(com.tg.app.R.id.pir_sensitivity_on);
        pirSensitivityOffItem = findViewById(com.tg.app.R.id.pir_sensitivity_off);

        if (deviceFeature != null && !deviceFeature.supportMicrophone) {
            detectionContentLayout.setVisibility(View.GONE);
        }

        //--------------------- init sitting mode ------------------------
        findViewById(com.tg.app.R.id.sitting_sensitivity).setVisibility(View.GONE);
        sittingHighItem = findViewById(com.tg.app.R.id.motion_sitting_high);
        sittingMiddleItem = findViewById(com.tg.app.R.id.motion_sitting_middle);
        sittingLowItem = findViewById(com.tg.app.R.id.motion_sitting_low);

        updateSittingMode(sittingMode);

        sittingHighItem.setOnClickListener(this::onSittingHighClick);
        sittingMiddleItem.setOnClickListener(this::onSittingMiddleClick);
        sittingLowItem.setOnClickListener(this::onSittingLowClick);

        // Picture-only is checked by default; initData replaces this through
        // setDefenceAudioClosed, using the value taken from settingsInfo.
        detectionContentPicItem.setCheck(true);
        detectionContentAllItem.setCheck(false);

        if (DeviceItemHelper.isSupportPirWake(deviceItem)) {
            findViewById(com.tg.app.R.id.ll_screen_attr).setVisibility(View.VISIBLE);
        } else {
            findViewById(com.tg.app.R.id.ll_screen_attr).setVisibility(View.GONE);
        }

        //Pir 移动检测设置
        setPirClickListeners();

        setClickListeners();
    }

    /**
     * Hands the view change to executeOnUiThread, so receiveIOCtrlData can call this directly from
     * its callback.
     */
    public final void updateSittingMode(int sittingMode) {
        TGThreadPool.executeOnUiThread(() -> updateSittingModeView(sittingMode));
    }

    private void setClickListeners() {
        View.OnClickListener clickListener = this::onSensitivityClick;
        motionDetectionLowItem.setOnClickListener(clickListener);
        motionDetectionHighItem.setOnClickListener(clickListener);
        motionDetectionMiddleItem.setOnClickListener(clickListener);

        View.OnClickListener contentListener = this::onDetectionContentClick;
        detectionContentPicItem.setOnClickListener(contentListener);
        detectionContentAllItem.setOnClickListener(contentListener);
        pirScreenAttrSwitch.setSwitchOnClickListener((View checkedView) ->
                onScreenAttrClick(checkedView));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android needs window features requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();

        setContentView(com.tg.app.R.layout.activity_motion_detection);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        String uuid = getIntent().getStringExtra("camera_ext_uuid");
        // The camera is found by the uuid extra. When none matches, camera stays null and the
        // sends and listener calls guarded by null checks skip their work.
        camera = CameraHub.getInstance().getCamera(uuid);
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // findFirst gives null when no stored feature matches camera.uid. The null checks on
        // deviceFeature then treat the features as unknown.
        if (camera != null) {
            deviceFeature = DeviceFeatureObjectBox.getDeviceFeature().query(
                    DeviceFeature_.uuid.equal(camera.uid)
            ).build().findFirst();
        }

        // Seeds the sensitivity and the detection-content choice from the cached settings, so
        // initView and initData can render them.
        if (settingsInfo != null) {
            sensitivity = settingsInfo.sensitivity;
            defenceAudioClosed = settingsInfo.isDefenceAudioClosed;
        }

        // initData writes to the rows that initView finds, so the order of these two calls
        // matters.
        initView();
        initData();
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
        // Stops reply delivery while the activity is paused; onResume registers the listener again
        // and sends its queries again.
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (camera != null) {
            camera.registerICameraListener(this);
            // Opened from the device list's menu before any live view, the camera is connected
            // here, as the speaker volume screen does; its setting is then asked once connected,
            // not here too, where a connection completing meanwhile would bring a second, late answer.
            if (!camera.isConnected()) {
                camera.connect();
            } else {
                requestMotionStatus();
            }

            //当前是否支持pir唤屏
            if (DeviceItemHelper.isSupportPirWake(deviceItem)) {
                requestPirWakeStatus();
            }

            if (deviceFeature != null && !TextUtils.isEmpty(deviceFeature.capDefence)) {
                // capDefence is matched as text against event 8 in two spellings. The key becomes
                // "0x08", and the replace turns it into "0x8". The defence audio state is asked
                // only when either spelling appears.
                String key = String.format("0x%02x", 8);
                String keyNoZero = key.replace("x0", "x");
                if(deviceFeature.capDefence.contains(key) || deviceFeature.capDefence.contains(keyNoZero)) {
                    CameraHelper.getDefenceAudio(camera);
                }
            }

            DeviceFeatureHelper.isSupportSittingPosition(deviceFeature);
        }
    }

    @Override
    public void onSetupFailed() {
    }

    /**
     * Shows the detection-zone and sensitivity rows only when deviceFeature advertises them. It
     * then renders the cached detection content, sensitivity, PIR and AI choices.
     */
    private void initData() {
        if (deviceFeature != null) {
            if(deviceFeature.supportDetectZone){
                detectionZoneItem.setVisibility(View.VISIBLE);
                detectionZoneItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The zone editor needs a live connection. When the camera is offline, a
                        // toast is shown instead of the jump.
                        if (camera==null||!camera.isConnected()){
                            TGToast.showToast(R.string.tips_device_offline);
                            return;
                        }
                        DeviceSettingHelper.doJump(MotionDetectionActivity.this, 33, settingsInfo, deviceItem);
                    }
                });
            }

            if (deviceFeature.supportMotionDetect) {
                findViewById(com.tg.app.R.id.detection_sensitivity).setVisibility(View.VISIBLE);
            }
        }

        // This also writes the value into settingsInfo and broadcasts it, so settingsInfo must be
        // non-null at this point.
        setDefenceAudioClosed(defenceAudioClosed);

        refreshSensitivityState();

        refreshPirState();
    }

    private void registerReceiver() {
        settingsReceiver = DeviceSettingHelper.registerReceiver(this, this::onDeviceSettingsBroadcast);
    }

    private void onDeviceSettingsBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the device-settings action is handled. The received copy becomes settingsInfo, so
        // later commits in this activity write into it.
        if ("Intent_action_device_settings".equals(action)) {
            DeviceSettingsInfo settingsInfo = intent.getParcelableExtra("settings_ext_device_info");
            if (settingsInfo != null) {
                // The incoming settings keep the local record id before replacing the current
                // settings, when there are any.
                if (this.settingsInfo != null) {
                    settingsInfo.id = this.settingsInfo.id;
                }
                this.settingsInfo = settingsInfo;
                DeviceSettingHelper.updateSettings(null, settingsInfo);
            }
        }
    }

    /**
     * Dispatches camera replies by their IO-control type. In the set-command branch, completeSend
     * and the toasts are called directly, while view changes are posted to the UI thread.
     */
    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == CMD_PIR_SCREEN_ATTR){
            // The first little-endian int decides the switch: 1 checks it, and any other value
            // unchecks it.
            int result= Packet.byteArrayToInt_Little(data, 0);
            runOnUiThread(() -> pirScreenAttrSwitch.setChecked(result == 1));
        }else if (type == 1147) {
            // 坐姿灵敏度查询结果
            int mode = Packet.byteArrayToInt_Little(data, 0);
            TGLog.d("mode = " + mode);
            sittingMode = mode;
            lastSittingMode = mode;
            updateSittingMode(mode);
        } else if (type == 807) {
            // 移动侦测设置查询结果
            if (data.length >= 12) {
                motionRequestBuffer = data;
                // For example, a short of 0x0006 gives 2. Sensitivity is the int at bytes 8–11,
                // and motionParam is the short at bytes 12–13.
                zoneType = Packet.byteArrayToShort_Little(data, 6) & 0x3;
                sensitivity = Packet.byteArrayToInt_Little(data, 8);
                motionParam = Packet.byteArrayToShort_Little(data, 12);
                runOnUiThread(this::onMotionSettingsUpdated);
            }
        } else if (type == 805) {
            // 移动侦测设置结果
            int result = Packet.byteArrayToInt_Little(data, 0);
            // Result 0 commits the new sensitivity. Any other result restores
            // settingsInfo.sensitivity. onSensitivityClick does not touch that value, so it still
            // holds the last accepted level.
            if (result == 0) {
                runOnUiThread(this::saveSensitivityAndBroadcast);
            } else {
                runOnUiThread(() -> {
                    sensitivity = settingsInfo.sensitivity;
                    refreshSensitivityState();
                    completeSend();
                });
            }
        } else if (type == 811) {
            // 布防状态查询结果
            DefenceBean defencResp = CameraHelper.getDefencResp(data);
            TGLog.i(TAG, "MotionDetectionActivity defenceBean " + JSON.toJSONString(defencResp));
            // Only event mask 8 affects this page. The content choice is hidden when defence is
            // closed or the camera has no microphone. Otherwise it is shown, and the event audio
            // switch is queried.
            if (defencResp.getEventMask() == 8) {
                if (defencResp.isClosed() || (deviceFeature != null
                        && !deviceFeature.supportMicrophone)) {
                    runOnUiThread(this::hideDetectionContent);
                } else {
                    runOnUiThread(this::showDetectionContent);
                    CameraHelper.getDefenceEventAudioSwitch(camera);
                }
            }
        } else if (type == 799) {
            // 布防事件声音开关查询结果
            int sucess = Packet.byteArrayToInt_Little(data, 0);
            // The status int at offset 4 is read only when the first int is 3. Status 1 gives
            // muteRet true, which onDefenceAudioResult turns into closed = false, checking the
            // full-content row. Any other status checks the picture row.
            if (sucess == 3) {
                int status = Packet.byteArrayToInt_Little(data, 4);
                boolean muteRet = (status == 1);
                runOnUiThread(()->onDefenceAudioResult(muteRet));
            }
        } else if (type == Camera.IOTYPE_SET_COMMAND_RESP) {
            // 设置命令应答
            final int command = CameraHelper.getSetCommand(data);
            final int result = CameraHelper.getSetCommandResult(data);
            // Each set acknowledgement ends the sending state, whatever command it answers.
            completeSend();

            if (result != 0) {
                // Only the detection-content switch is rolled back here: the flag that
                // onDetectionContentClick set at once is flipped back, and the rows are redrawn.
                if (command == CameraHelper.TCI_CMD_SET_DEFENCE_AUDIO_SWITCH) {
                    defenceAudioClosed = !defenceAudioClosed;
                    runOnUiThread(this::refreshDefenceAudio);
                }
            }

            if (command == CMD_SET_DEFENCE_AUDIO) {
                TGToast.showToast(result == 0 ? R.string.setting_success : R.string.setting_fail);
            } else if (command == CameraHelper.TCI_CMD_SET_SIT_POSE_SENS) {
                TGToast.showToast(result == 0 ? R.string.setting_success : R.string.setting_fail);
                if (result == 0) {
                    lastSittingMode = sittingMode;
                } else {
                    sittingMode = lastSittingMode;
                    updateSittingMode(sittingMode);
                }
            } else if (command == 1094) {
                runOnUiThread(() -> onPirSetResult(result));
            }  else if (command == 812) {
                runOnUiThread(() -> onAiSetResult(result));
            }
        }
    }

    /**
     * The rows map to PIR levels: off is 0, low 1, middle 2 and high 3. This is the same scale
     * that refreshPirState reads from settingsInfo.pir.
     */
    public final void onPirLowClick(View view) {
        setPirSensitivity(1);
    }

    public final void onPirMiddleClick(View view) {
        setPirSensitivity(2);
    }

    public final void onPirHighClick(View view) {
        setPirSensitivity(3);
    }

    public final void onPirDetectionOffClick(View view) {
        setPirSensitivity(0);
    }

    /**
     * Stores the requested level in pirMode before sending it as command 1094. This code changes
     * the rows and settingsInfo only when onPirSetResult sees a zero result, so a failure leaves
     * the old check marks.
     */
    public final void setPirSensitivity(int pirMode) {
        if (camera != null) {
            this.pirMode = pirMode;
            startSendui();
            camera.sendIOCtrl(1094,
                    AVIOCTRLDEFs.Tcis_PirSens.parseContent(pirMode));
        }
    }

    /**
     * The AI filter is 1 when on and 0 when off; setAiStatus sends it as command 812.
     */
    public final void onAiOnClick(View view) {
        setAiStatus(1);
    }

    public final void onAiOffClick(View view) {
        setAiStatus(0);
    }

    public final void onDetectionSensitivityHelpClick(View view) {
        showAlertDialog(getString(R.string.detection_sensitivity), getString(R.string.text_dlaglog_pir_sensitivity));
    }

    public final void onPirFilterHelpClick(View view) {
        showAlertDialog(getString(R.string.text_pir_sensitivity_filter), getString(R.string.text_dlaglog_pir_sensitivity_filter));
    }

    private void showAlertDialog(String title, String msg) {
        new TGAlertDialog(this).builder()
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.sure, null).show();
    }

    /**
     * Renders the PIR level and the AI switch from settingsInfo. A pir value outside 0–3 checks no
     * PIR row here, and nothing changes when settingsInfo is null.
     */
    public final void refreshPirState() {
        if (settingsInfo != null) {
            int pir = settingsInfo.pir;
            if (pir == 0) {
                pirDetectionOffItem.setCheck(true);
            } else if (pir == 1) {
                pirDetectionLowItem.setCheck(true);
            } else if (pir == 2) {
                pirDetectionMiddleItem.setCheck(true);
            } else if (pir == 3) {
                pirDetectionHighItem.setCheck(true);
            }

            pirMode = settingsInfo.pir;
            aiOn = settingsInfo.aiOn;
            pirSensitivityOffItem.setCheck(aiOn == 0);
            pirSensitivityOnItem.setCheck(settingsInfo.aiOn != 0);
        }
    }

    /**
     * Builds the 804 request. With a stored 807 reply, it writes the short 1 into bytes 4–5 and
     * the sensitivity into bytes 8–11; for example, level 3 becomes 03 00 00 00. Without zone
     * support and with zoneType 0, the buffer is replaced by a fresh request carrying the 5×5 grid
     * and motionParam 1. Nothing is sent when the camera is offline or no buffer results.
     */
    public final void sendMotionDetectSettings() {
        if (camera != null && camera.isConnected()) {
            if (motionRequestBuffer != null) {
                byte[] sense = Packet.intToByteArray_Little(sensitivity);
                System.arraycopy(Packet.shortToByteArray_Little((short) 1), 0, motionRequestBuffer, 4, 2);
                System.arraycopy(sense, 0, motionRequestBuffer, 8, 4);
            }

            if ((deviceFeature == null || !deviceFeature.supportDetectZone) && zoneType == 0x0) {
                List<byte[]> zones = buildMdZones();
                motionParam = 1;
                motionRequestBuffer = AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq
                        .parseContent(sensitivity, motionParam, zones);
            }
            if (motionRequestBuffer != null) {
                camera.sendIOCtrl(804, motionRequestBuffer);
            }
        }
    }

    /**
     * Packs the switch as a little-endian int in the first 4 of 8 bytes, 1 for on and 0 for off;
     * the remaining bytes stay zero. The set-command reply for this command shows a success or
     * failure toast.
     */
    public final void sendDefenceAudioSwitch(boolean status) {
        if (camera != null && camera.isConnected()) {
            byte[] buffer = new byte[8];
            System.arraycopy(Packet.intToByteArray_Little(status ? 1 : 0), 0, buffer, 0, 4);
            camera.sendIOCtrl(CMD_SET_DEFENCE_AUDIO, buffer);
        }
    }

    /**
     * Sends the switch's current checked state and enters the sending state; completeSend runs
     * when a set acknowledgement arrives.
     */
    public final void onScreenAttrClick(View view) {
        startSendui();
        sendDefenceAudioSwitch(pirScreenAttrSwitch.isChecked());
    }

    public final void onDefenceAudioResult(boolean muteRet) {
        setDefenceAudioClosed(!muteRet);
    }

    /**
     * Runs after an 807 reply. It caches the camera's level in settingsInfo, broadcasts it and
     * redraws the rows.
     */
    public final void onMotionSettingsUpdated() {
        settingsInfo.sensitivity = sensitivity;
        sendUpdateSettingBroadcast(settingsInfo);
        refreshSensitivityState();
    }

    /**
     * Clears all three rows, then checks the one for 1, 3 or 5. Any other level leaves none of
     * them checked.
     */
    public final void refreshSensitivityState() {
        motionDetectionLowItem.setCheck(false);
        motionDetectionHighItem.setCheck(false);
        motionDetectionMiddleItem.setCheck(false);
        if (sensitivity == 1) {
            motionDetectionLowItem.setCheck(true);
        } else if (sensitivity == 3) {
            motionDetectionMiddleItem.setCheck(true);
        } else if (sensitivity == 5) {
            motionDetectionHighItem.setCheck(true);
        }
    }

    public final void refreshDefenceAudio() {
        setDefenceAudioClosed(defenceAudioClosed);
    }

    /**
     * Maps the clicked row to 1, 3 or 5, redraws at once and sends. The 805 reply later commits
     * the level or restores settingsInfo.sensitivity.
     */
    public final void onSensitivityClick(View view) {
        if (view == motionDetectionLowItem) {
            sensitivity = 1;
        } else if (view == motionDetectionMiddleItem) {
            sensitivity = 3;
        } else if (view == motionDetectionHighItem) {
            sensitivity = 5;
        }

        refreshSensitivityState();
        startSendui();
        sendMotionDetectSettings();
    }

    /**
     * Runs on a zero 805 result: it commits the level, broadcasts it and ends the sending state.
     */
    public final void saveSensitivityAndBroadcast() {
        settingsInfo.sensitivity = sensitivity;
        sendUpdateSettingBroadcast(settingsInfo);
        completeSend();
    }

    /**
     * Updates the selection at once, with the picture row meaning closed, and asks the camera to
     * switch event audio off or on. A failed acknowledgement flips defenceAudioClosed back.
     */
    public final void onDetectionContentClick(View v) {
        startSendui();
        if (v == detectionContentPicItem) {
            setDefenceAudioClosed(true);
            CameraHelper.setDefenceEventAudioSwitch(camera, false);
        } else {
            setDefenceAudioClosed(false);
            CameraHelper.setDefenceEventAudioSwitch(camera, true);
        }
    }

    /**
     * Result 0 commits aiOn to settingsInfo and checks the matching row; other results leave both
     * the rows and the settings unchanged.
     */
    public final void onAiSetResult(int result) {
        if (result == 0) {
            settingsInfo.aiOn = aiOn;
            pirSensitivityOnItem.setCheck(aiOn == 1);
            pirSensitivityOffItem.setCheck(aiOn != 1);
            sendUpdateSettingBroadcast(settingsInfo);
        }
    }

    /**
     * On success, commits pirMode to settingsInfo, clears the four rows and checks only the one
     * for the new level, then broadcasts.
     */
    public final void onPirSetResult(int result) {
        if (result == 0) {
            settingsInfo.pir = pirMode;

            pirDetectionHighItem.setCheck(false);
            pirDetectionLowItem.setCheck(false);
            pirDetectionOffItem.setCheck(false);
            pirDetectionMiddleItem.setCheck(false);

            if (pirMode == 3) {
                pirDetectionHighItem.setCheck(true);
            } else if (pirMode == 2) {
                pirDetectionMiddleItem.setCheck(true);
            } else if (pirMode == 1) {
                pirDetectionLowItem.setCheck(true);
            } else if (pirMode == 0) {
                pirDetectionOffItem.setCheck(true);
            }
            sendUpdateSettingBroadcast(settingsInfo);
        }
    }

    public final void setPirClickListeners() {
        pirDetectionHighItem.setOnClickListener(this::onPirHighClick);
        pirDetectionMiddleItem.setOnClickListener(this::onPirMiddleClick);
        pirDetectionLowItem.setOnClickListener(this::onPirLowClick);
        pirDetectionOffItem.setOnClickListener(this::onPirDetectionOffClick);

        pirSensitivityOnItem.setOnClickListener(this::onAiOnClick);
        pirSensitivityOffItem.setOnClickListener(this::onAiOffClick);

        findViewById(com.tg.app.R.id.tv_pir_sensitivity).setOnClickListener(this::onDetectionSensitivityHelpClick);
        findViewById(com.tg.app.R.id.tv_pir_sensitivity_filter).setOnClickListener(this::onPirFilterHelpClick);

        if (settingsInfo != null) {
            // The row visibility here is decided by a lookup keyed by settingsInfo.uuid, not by
            // the deviceFeature field.
            DeviceFeature deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(settingsInfo.uuid);

            //当前设备不支持ai开关设置时不展示
            if (!DeviceFeatureHelper.supportAiSwitch(deviceFeature) || (settingsInfo.aiMask & 1) != 1) {
                findViewById(com.tg.app.R.id.rl_video_limpid).setVisibility(View.GONE);
            }

            //当前设备不支持pir设置（包括移动检测结果次数）时不展示
            if (!DeviceFeatureHelper.supportPIR(deviceFeature)) {
                findViewById(com.tg.app.R.id.rl_video_times).setVisibility(View.GONE);
            }
        }
    }

    /**
     * aiOn is stored first so that onAiSetResult can commit it; the payload is built from 1 and
     * the chosen state.
     */
    public final void setAiStatus(int type) {
        if (camera != null) {
            aiOn = type;
            startSendui();
            camera.sendIOCtrl(812,
                    AVIOCTRLDEFs.Tcis_AiStatus.parseContent(1, aiOn));
        }
    }

    /**
     * The pose rows map high to 0, middle to 1 and low to 2, matching updateSittingModeView.
     */
    private void onSittingHighClick(View v) {
        setSittingPose(0);
    }

    private void onSittingMiddleClick(View v) {
        setSittingPose(1);
    }

    private void onSittingLowClick(View v) {
        setSittingPose(2);
    }

    /**
     * Remembers the previous mode, shows the new one and sends it. The TCI_CMD_SET_SIT_POSE_SENS
     * reply then confirms the new mode or restores the previous one.
     */
    public final void setSittingPose(int poseType) {
        lastSittingMode = sittingMode;
        sittingMode = poseType;
        updateSittingMode(poseType);
        CameraHelper.setSitPoseSens(camera, poseType);
    }

    public final void requestSittingStatus() {
        if (camera != null) {
            camera.sendIOCtrl(1146, new byte[]{0});
        }
    }

    /**
     * Asks for the motion settings with a one-byte zero payload. onResume sends it when the camera
     * is already connected; otherwise receiveUpdateConnectStates sends it once connected.
     */
    private void requestMotionStatus() {
        if (camera != null) {
            camera.sendIOCtrl(806, new byte[]{0});
        }
    }

    public final void requestPirWakeStatus() {
        if (camera != null) {
            camera.sendIOCtrl(CMD_GET_PIR_WAKE, new byte[]{0});
        }
    }

    public final void updateSittingModeView(int sittingMode) {
        sittingHighItem.setCheck(sittingMode == 0);
        sittingMiddleItem.setCheck(sittingMode == 1);
        sittingLowItem.setCheck(sittingMode == 2);
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // Each change to the connected state asks for the motion settings again, which covers the
        // connect started in onResume.
        if (state == Camera.STATE_CONNECTED) {
            requestMotionStatus();
        }
    }

    public final void showDetectionContent() {
        detectionContentLayout.setVisibility(View.VISIBLE);
    }

    public final void hideDetectionContent() {
        detectionContentLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps the field, settingsInfo.isDefenceAudioClosed and the two content rows in step, and
     * broadcasts the result. settingsInfo must be non-null.
     */
    public final void setDefenceAudioClosed(boolean closed) {
        defenceAudioClosed = closed;
        settingsInfo.isDefenceAudioClosed = closed;
        if (defenceAudioClosed) {
            detectionContentPicItem.setCheck(true);
            detectionContentAllItem.setCheck(false);
        } else {
            detectionContentPicItem.setCheck(false);
            detectionContentAllItem.setCheck(true);
        }
        sendUpdateSettingBroadcast(settingsInfo);
    }

    //移动侦测zone区域
    public final List<byte[]> buildMdZones() {
        List<byte[]> zoneArr = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            zoneArr.add(AVIOCTRLDEFs.MdZone.parseContent(
                    i % 5 * 2000, i / 5 * 2000, 2000, 2000));
        }
        return zoneArr;
    }
}

/*
 * A settings screen that lets the user set a camera's alert buzzer to off, always on or timed,
 * pick the alert tone and see how many timers are enabled. On create it reads the device info from
 * the intent, finds the camera and its stored feature flags, registers as camera listener, and
 * requests the tone capabilities and the current buzzer mode. Device replies come through
 * receiveIOCtrlData and are handled on the UI thread by handleIOCtrlData, which writes
 * settingsInfo and refreshes the views. User changes go through checkedChangeListener,
 * clickListener or the confirmation dialog: updateBuzzerState first, then sendBuzzerCommand, which
 * keeps the old mode in lastBuzzerOn so a failed reply can undo it. The tone list flows from the
 * capability reply to an HTTP request, then to updateBellList, AlertSoundHelper and
 * updateSelectedTone.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.appbase.custom.R;
import com.blankj.utilcode.util.StringUtils;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.ixdevex.icam.core.widget.dialog.BottomAlertDialog;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.AlertSoundHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceFeature_;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.SoundHelper;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.media.OnICameraListener;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.tg.app.LampModuleHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnICameraListener so the camera delivers command replies and connection changes here;
 * it is registered in getIntentData and onResume and unregistered in onPause.
 */
public class AlertSoundActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    public static final String TAG = "AlertSoundActivity";

    // Intent extras
    public static final String EXT_AUDIO_CODECS = "ext_audio_codecs";
    public static final String EXT_CUSTOM_SET = "ext_custom_set";

    /**
     * The buzzer mode lives in settingsInfo.buzzerOn; it is written before a set command is sent
     * and restored from lastBuzzerOn if the reply reports failure.
     */
    public DeviceSettingsInfo settingsInfo;
    public DeviceItem deviceItem;

    /**
     * These values are stored in settingsInfo.buzzerOn and passed unchanged to the set command.
     */
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;
    public static final int STATE_TIMING = 2;

    public boolean supportBuzzerTimer = false;
    /**
     * Mode held before the latest sendBuzzerCommand, used to roll back when the set reply's result
     * is non-zero.
     */
    private int lastBuzzerOn = STATE_OFF;

    /**
     * Set from the dialog's not-prompt checkbox; onOpenConfirmed stores its inverse as whether the
     * dialog is needed next time.
     */
    public boolean notPrompt = false;
    public final AlertSoundConfig alertSoundConfig = new AlertSoundConfig();

    /**
     * Confirmation shown before turning the buzzer on for low-power devices while alertSoundConfig
     * asks for it; the positive button leads to onOpenConfirmed, while cancel only dismisses, so
     * no command is sent.
     */
    public final BottomAlertDialog openDialog = new BottomAlertDialog.Builder()
            .setTitle(StringUtils.getString(R.string.alert_sound_open_dialog_title))
            .setPositiveButton(StringUtils.getString(R.string.btn_message_open), dialog -> {
                onOpenConfirmed(dialog);
            })
            .setNegativeButton(StringUtils.getString(R.string.brirolin_cancel), DialogFragment::dismiss)
            .setNotPromptButton(false, value -> {
                setNotPrompt(value);
            })
            .build();

    // UI controls
    public SettingItemSwitchView switchAlertSound;
    public SettingItemSwitchViewEx swTimingAlert;
    public SettingItemTextViewEx timesItem;
    public SettingItemTextView changeSoundItem;

    /**
     * Stays null when there is no camera or no stored feature record; the flag reads in this class
     * check for null before using supportAlarmTone or supportBuzzer.
     */
    public DeviceFeature deviceFeature;
    // Other fields
    public Camera camera;
    /**
     * Id of the current tone as a decimal string, first read from the capability reply and later
     * replaced by the SoundHelper selection in updateSelectedTone.
     */
    public String idAlarmTone;
    /**
     * Filled by the capability reply and passed to the tone list screen as an extra.
     */
    public AlarmToneCapBean alarmToneCap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(com.tg.app.R.layout.activity_alert_sound);
        // getIntentData must run before initView, since initSwitchState reads
        // settingsInfo.buzzerOn and the timed row's visibility reads supportBuzzerTimer.
        getIntentData();
        initView();
        // The tone capability reply drives the tone list; without supportAlarmTone it is never
        // requested, so alarmToneCap stays the empty bean made in getIntentData.
        if (deviceFeature != null && deviceFeature.supportAlarmTone) {
            CameraHelper.getAlarmToneCap(camera);
        }

        // The initial view comes from the intent's values and is refreshed when the device replies
        // with its current mode.
        requestBuzzerState();
        // 下载音频列表
        AlertSoundHelper.getInstance().findVoiceFile(this, settingsInfo.uuid);

        LogUtils.matTrackCustomKVEvent(getBaseContext(), "event_click", "BELL");
    }


    /**
     * 获取传入参数
     */
    public final void getIntentData() {
        Intent intent = getIntent();
        settingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        deviceItem = intent.getParcelableExtra("ext_device_info");
        // The camera is looked up by the device uuid in the shared hub; with no settingsInfo there
        // is no camera, and sendBuzzerCommand and requestBuzzerState then send nothing.
        camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
        alarmToneCap = new AlarmToneCapBean(settingsInfo.uuid, false);
        if (camera != null) {
            // Registers this activity for camera callbacks before any request is sent, so replies
            // to the requests made in onCreate reach handleIOCtrlData.
            camera.registerICameraListenerAndConnect(this);
            TGLog.d("p2p state = " + camera.isConnected());
        }

        if (camera != null) {
            // Feature flags come from the local ObjectBox store, as the first record whose uuid
            // equals the camera uid.
            deviceFeature = DeviceFeatureObjectBox.getDeviceFeature().query(DeviceFeature_.uuid.equal(camera.uid)).build().findFirst();
        }
        supportBuzzerTimer = DeviceFeatureHelper.parseSupportBuzzerTimer(deviceFeature);
    }

    @Override
    public void initView() {
        switchAlertSound = findViewById(com.tg.app.R.id.rl_alert_sound);
        swTimingAlert = findViewById(com.tg.app.R.id.rl_open_times);
        timesItem = findViewById(com.tg.app.R.id.rl_settings_times);

        backClickEvent();

        changeSoundItem = findViewById(com.tg.app.R.id.rl_settings_change_alert_sound);

        switchAlertSound.setOnCheckedChangeListener(checkedChangeListener);
        initSwitchState();
        changeSoundItem.setOnClickListener(this::onChangeSoundClick);
        com.brirolin.base.toolkit.StringUtils.isEmpty(mTitle);

        // The timed-mode row only appears when the feature flags report timer support.
        swTimingAlert.setVisibility(supportBuzzerTimer ? View.VISIBLE : View.GONE);
        timesItem.setOnClickListener(this::onTimesClick);
    }

    private void onTimesClick(View view) {
        // checkDeviceAllowed returns true when it has blocked the action and already shown a
        // toast.
        if (checkDeviceAllowed()) return;
        DeviceSettingHelper.doJump(
                this,
                316,
                settingsInfo, deviceItem,
                ResourcesUtil.getString(R.string.settings_times)
        );
    }

    private void onChangeSoundClick(View view) {
        openAlertSoundList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with data re-reads the selection from SoundHelper; the request code is not
        // checked, and openAlertSoundList is the only place here that starts an activity for a
        // result.
        if (resultCode == RESULT_OK && data != null) {
            updateSelectedTone();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause stops replies while the screen is hidden; onResume registers
        // again.
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
            // If the camera is already connected, no connect callback will follow, so the timers
            // are requested right away; otherwise receiveUpdateConnectStates requests them once
            // the connection is made.
            if (!camera.isConnected()) {
                camera.connect();
            } else {
                CameraHelper.getCMDTimerTask(camera);
            }
        }
    }

    @Override
    public void onSetupFailed() {
        TGLog.trace();
        // Flips the switch back to its prior position; checkedChangeListener is still attached, so
        // it also runs for this change.
        switchAlertSound.setChecked(!switchAlertSound.isChecked());
    }

    @Override
    public void receiveIOCtrlData(final int type, final byte[] data) {
        // Posted to the UI thread because handleIOCtrlData updates views directly.
        runOnUiThread(() -> handleIOCtrlData(type, data));
    }

    public final void handleIOCtrlData(int event, byte[] data) {
        // The reply logged as the buzzer-state response carries the mode in the byte at offset 4;
        // a value of 2 there, for example, selects the timed row.
        if (event == 32823) {
            settingsInfo.buzzerOn = Packet.byteArrayToByte_Little(data, 4);
            TGLog.d(TAG, "TCI_CMD_GET_BUZZER_RESP state = " + settingsInfo.buzzerOn);
            updateBuzzerState(settingsInfo.buzzerOn);
            // Pairs with the startSendui call in sendBuzzerCommand.
            completeSend();
            sendUpdateSettingBroadcast(settingsInfo);
        } else if (event == 32825) {
            // The reply logged as the set response carries its result in the byte at offset 0, and
            // zero means success. Any other value restores lastBuzzerOn in both settingsInfo and
            // the views: a failed on-to-off change, for example, turns the switch back on.
            int setResult = Packet.byteArrayToByte_Little(data, 0);
            TGLog.d(TAG, "TCI_CMD_SET_BUZZER_RESP result = " + setResult);
            int toastResId = setResult == 0 ? R.string.setting_success : R.string.setting_fail;
            if (setResult != 0) {
                settingsInfo.buzzerOn = lastBuzzerOn;
                updateBuzzerState(lastBuzzerOn);
            }
            showToast(toastResId);
            completeSend();
            sendUpdateSettingBroadcast(settingsInfo);
        } else if (event == 1053) {
            // The tone capability reply is parsed by alarmToneCap, and the current tone id is the
            // little-endian int at offset 28 (8 + 20).
            TGLog.d("TCI_CMD_GET_ALARMTONE_CAP_RESP");
            // 回调获取报警音下拉列表
            alarmToneCap.receiveIOCtrlData(data);
            // 设置当前报警音
            idAlarmTone = String.valueOf(Packet.byteArrayToInt_Little(data, 8 + 20));
            // With at least one supported codec, the server's tone list is fetched for those
            // formats and codecs; with none there is nothing to choose from, so the change-tone
            // row is hidden.
            if (alarmToneCap.nSupportedAudioCodecs > 0) {
                requestBellAudioList(alarmToneCap.strFormats.toString(), alarmToneCap.strCodecs.toString());
            } else {
                TGThreadPool.executeOnUiThread(this::hideChangeSoundItem);
            }
        } else if (event == 1163) {
            // 处理定时器状态
            int size = data != null && data.length >= 8 ? Packet.byteArrayToInt_Little(data, 4) : 0;
            TGLog.d(TAG, "DoubleLightActivity.receiveIOCtrlData.size = " + size);
            int skipStep = 4 + 4;
            int availCount = 0;
            for (int i = 0; i < size; i++) {
                // Stops once fewer than 14 bytes remain, since the short read at skipStep + 12
                // needs them.
                if (skipStep > data.length - 14) {
                    break;
                }
                int ll = Packet.byteArrayToInt_Little(data, skipStep);
                // 处理个数
                int available = Packet.byteArrayToShort_Little(data, skipStep + 12);
                if (available == 1) {
                    availCount++;
                }
                // A length that is zero, negative or past the end stops the walk; the current
                // entry has already been counted.
                if (ll <= 0 || ll > data.length - skipStep) {
                    break;
                }
                skipStep += ll;
            }
            // 处理次数
            int finalAvailCount = availCount;
            // The count is copied to an effectively final local so the lambda can capture it.
            TGThreadPool.executeOnUiThread(() -> updateTimesMark(finalAvailCount));
        }
    }

    @Override
    public void receiveUpdateConnectStates(int connectState) {

        TGLog.d("receiveUpdateConnectStates ====state ： " + connectState);
        // Timers are requested after each connect, because onResume only requests them when the
        // camera is already connected.
        if (connectState == Camera.STATE_CONNECTED) {
            CameraHelper.getCMDTimerTask(camera);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Returns true after a toast when the action is blocked. Devices matching
     * is4GBirdFeederDevice, or bird feeders that are also 4G, are blocked when
     * is4GBirdFeederExpired is true; other bird feeders are blocked without hasBirdFeederServer.
     * Every other device passes.
     */
    public final boolean checkDeviceAllowed() {
        boolean isWaterFeeder = DeviceHelper.is4GBirdFeederDevice(deviceItem);
        if (isWaterFeeder
                || (DeviceHelper.isBirdFeeder(deviceItem) && DeviceHelper.is4GDevice(deviceItem))) {
            if (DeviceHelper.is4GBirdFeederExpired(deviceItem, true)) {
                // 4G设备需要判断服务是否过期
                TGToast.showToast(R.string.open_sim_service);
                return true;
            }
        } else if (DeviceHelper.isBirdFeeder(deviceItem)) {
            if (!DeviceHelper.hasBirdFeederServer(deviceItem)) {
                TGToast.showToast(R.string.open_birdfeeder_vip);
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the settings, uuid, title and capability bean to the list screen; its OK result is
     * handled in onActivityResult.
     */
    public final void openAlertSoundList() {
        Intent intent = new Intent(AlertSoundActivity.this, AlertSoundListActivity.class);
        intent.putExtra("settings_ext_device_info", settingsInfo);
        intent.putExtra("camera_ext_uuid", settingsInfo.uuid);
        intent.putExtra("device_setting_item_title", mTitle);
        intent.putExtra("ext_alarm_tone_cap_bean", alarmToneCap);
        startActivityForResult(intent, 0);
    }

    /**
     * Builds the choice list with a fixed entry of id "0" first, named as the default sound or,
     * for bird feeders, the eagle sound, followed by the server tones. A null or empty list, which
     * both error paths pass, leaves only that entry. The list and current id then go to
     * AlertSoundHelper, and the shown name is refreshed.
     */
    public final void updateBellList(List<DeviceBellBean> list) {
        String soundDefaultName = getString(R.string.alarm_sound_default);
        if (DeviceHelper.isBirdFeeder(deviceItem)) {
            soundDefaultName = getString(R.string.eagle_sound);
        }
        List<DeviceBellBean> cloudList = new ArrayList<>();

        TGLog.d("idAlarmTone = " + idAlarmTone);
        DeviceBellBean defaultBell = new DeviceBellBean("0", soundDefaultName);
        cloudList.add(defaultBell);
        if (list != null && list.size() > 0) {
            cloudList.addAll(list);
        }

        AlertSoundHelper.getInstance().setCloudList(cloudList);
        // 设置当前报警音
        AlertSoundHelper.getInstance().setIdAlarmTone(idAlarmTone, ResourcesUtil.getString(R.string.txt_current_voice));
        AlertSoundHelper.getInstance().setSelectAlarmTone(idAlarmTone);
        updateSelectedTone();

    }

    public final void updateSoundViews() {
        // In local AP connect mode the tone row is always hidden, whatever the buzzer mode.
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            hideChangeSoundItem();
            return;
        }
        // The tone row shows only when the buzzer is on or timed and the device supports both
        // alarm tones and the buzzer.
        if (switchAlertSound.isChecked() || swTimingAlert.getCheckImageState()) {
            if (deviceFeature != null && deviceFeature.supportAlarmTone && deviceFeature.supportBuzzer) {
                changeSoundItem.setVisibility(View.VISIBLE);
                findViewById(com.tg.app.R.id.ll_settings_change_alert_sound).setVisibility(View.VISIBLE);
                switchAlertSound.showLine(true);
            } else {
                hideSoundSettings();
            }
        } else {
            hideSoundSettings();
        }
    }

    /**
     * initSwitchState attaches this listener only to swTimingAlert; the network check comes first,
     * so an offline tap changes nothing.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 发送buzzer 设置指令
            if (!TGDevice.getInstance().isNetwork(camera)) {
                TGToast.showToast(R.string.txt_network_anomaly);
            } else {
                if (v.getId() == com.tg.app.R.id.rl_alert_sound) {
                    if (switchAlertSound.isChecked()) {
                        return;
                    }
                    if (checkDeviceAllowed()) return;
                    if (alertSoundConfig.getAlertSoundOpenNeedDialog() && DeviceItemHelper.isLowPowerDevice(deviceItem)) {
                        openDialog.show(AlertSoundActivity.this, null);
                        return;
                    }
                    updateBuzzerState(STATE_ON);
                    sendBuzzerCommand(STATE_ON);
                } else {
                    if (checkDeviceAllowed()) return;
                    updateBuzzerState(STATE_TIMING);
                    sendBuzzerCommand(STATE_TIMING);
                }
                timesItem.setVisibility(v.getId() == com.tg.app.R.id.rl_open_times ? View.VISIBLE : View.GONE);
                updateSoundViews();
            }

        }
    };

    /**
     * Runs when the switch changes while attached; updateBuzzerState detaches it while setting the
     * switch, so changes made there send no command.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            TGLog.d("compoundButton = " + isChecked);
            // 判断是否有网
            if (!TGDevice.getInstance().isNetwork(camera)) {
                showToast(R.string.txt_network_anomaly);
                // 执行非通知操作
                switchAlertSound.setChecked(!switchAlertSound.isChecked());
            } else {
                if (isChecked) {
                    if (checkDeviceAllowed()) {
                        switchAlertSound.setChecked(false);
                        return;
                    }
                    // Low-power devices whose dialog is still enabled are not turned on here: the
                    // switch is reset, and onOpenConfirmed sends the command once the user agrees.
                    if (alertSoundConfig.getAlertSoundOpenNeedDialog() && DeviceItemHelper.isLowPowerDevice(deviceItem)) {
                        switchAlertSound.setChecked(false);
                        openDialog.show(AlertSoundActivity.this, null);
                        return;
                    }
                    updateBuzzerState(STATE_ON);
                    sendBuzzerCommand(STATE_ON);
                } else {
                    updateBuzzerState(STATE_OFF);
                    sendBuzzerCommand(STATE_OFF);
                }
            }
        }
    };

    /**
     * Without a camera nothing is sent and settingsInfo is left unchanged. Otherwise the old mode
     * is saved to lastBuzzerOn before settingsInfo takes the new one, so a failed set reply can
     * restore it.
     */
    public final void sendBuzzerCommand(int switchOn) {
        if (camera != null) {
            startSendui();
            lastBuzzerOn = settingsInfo.buzzerOn;
            settingsInfo.buzzerOn = switchOn;
            byte[] content = AVIOCTRLDEFs.Tcis_SetBuzzerReq.parseContent(switchOn);
            camera.sendIOCtrl(32824, content);
        }
    }

    public final void hideSoundSettings() {
        switchAlertSound.showLine(false);
        findViewById(com.tg.app.R.id.ll_settings_change_alert_sound).setVisibility(View.GONE);
        changeSoundItem.setVisibility(View.GONE);
    }

    /**
     * Asks the server for tones matching the device's file formats and codecs at volume level 1.
     * The request runs on the RxJava IO scheduler and results arrive on the main thread, where
     * success and both error paths all end in updateBellList.
     */
    public final void requestBellAudioList(String formats, String codecs) {

        HashMap<String, String> params = new HashMap<>();
        params.put("file_format", formats);
        params.put("audio_format", codecs);
        params.put("volume_level", "1");
        params.put("uuid", deviceItem.uuid);
        params.put("from", "device_alarm");

        TGHttp.getInstance().getBellAudioList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<DeviceBellBean>>() {
                    @Override
                    public void onSuccess(List<DeviceBellBean> deviceBellBeans) {
                        updateBellList(deviceBellBeans);
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        String msg = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                        TGLog.i(TAG, "[msg] " + msg);
                        updateBellList(null);
                    }

                    @Override
                    public void onOtherError(String errInfo) {
                        TGLog.i(TAG, "[query][onOtherError] " + errInfo);
                        updateBellList(null);
                    }
                });

    }

    /**
     * With any enabled timer, the mark shows the selected-count string in dark gray (three enabled
     * entries give the string with 3); with none, it shows the not-selected text in the other
     * color.
     */
    public final void updateTimesMark(int availCount) {

        if (availCount > 0) {
            String countMessage = ResourcesUtil.getString(R.string.time_action_selected_count, availCount);
            timesItem.setMark(countMessage);
            timesItem.setMarkColor(ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            timesItem.setMark(R.string.not_select_times);
            timesItem.setMarkColor(ResourcesUtil.getResources().getColor(R.color.about_version_news_tips_bg));
        }
    }

    /**
     * Has the same effect as hideSoundSettings; the capability branch calls it through the UI
     * thread pool.
     */
    public final void hideChangeSoundItem() {
        changeSoundItem.setVisibility(View.GONE);
        findViewById(com.tg.app.R.id.ll_settings_change_alert_sound).setVisibility(View.GONE);
        switchAlertSound.showLine(false);
    }

    /**
     * Reads the selected id from SoundHelper and shows the description of the first entry with
     * that id; if no entry matches, the row's content stays as it was.
     */
    public final void updateSelectedTone() {
        SoundHelper soundHelper = LampModuleHelper.getSoundHelper(null);

        idAlarmTone = soundHelper.getSelectAlarmTone();
        List<DeviceBellBean> all = soundHelper.getAllList();
        for (int i = 0; i < all.size(); i++) {
            if (TextUtils.equals(idAlarmTone, all.get(i).getId())) {
                changeSoundItem.setContent(all.get(i).getDescription());
                changeSoundItem.showContent(true);
                break;
            }
        }
    }

    public final void requestBuzzerState() {
        if (camera != null) {
            byte[] reqBuff = new byte[8];
            camera.sendIOCtrl(32822, reqBuff);
        }
    }

    public final void initSwitchState() {
        // Initial state from the intent's buzzerOn before any device reply: 1 checks the switch, 2
        // marks the timed row, and 0 leaves both off.
        switchAlertSound.setChecked(settingsInfo.buzzerOn == STATE_ON);
        swTimingAlert.setImageCheckState(settingsInfo.buzzerOn == STATE_TIMING);
        swTimingAlert.setOnClickListener(clickListener);
        updateSoundViews();
    }

    /**
     * The one place that maps a mode to the switch, the timed row and the times row, so these
     * three stay consistent. The switch's listener is off meanwhile, so this sends no command.
     */
    private void updateBuzzerState(int state) {
        switchAlertSound.setOnCheckedChangeListener(null);
        switchAlertSound.setChecked(state == STATE_ON);
        switchAlertSound.setOnCheckedChangeListener(checkedChangeListener);
        swTimingAlert.setImageCheckState(state == STATE_TIMING);
        timesItem.setVisibility(state == STATE_TIMING ? View.VISIBLE : View.GONE);
        updateSoundViews();
    }

    public final void setNotPrompt(boolean value) {
        notPrompt = value;
    }

    /**
     * Dismisses the dialog, then applies and sends the on mode, then stores whether to ask next
     * time: a ticked not-prompt box (notPrompt true) turns the dialog off for later.
     */
    public final void onOpenConfirmed(BottomAlertDialog dialog) {
        dialog.dismiss();
        updateBuzzerState(STATE_ON);
        sendBuzzerCommand(STATE_ON);
        alertSoundConfig.setAlertSoundOpenNeedDialog(!notPrompt);
    }

}

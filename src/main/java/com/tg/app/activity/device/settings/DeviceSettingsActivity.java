/*
 * Builds one device's settings list. onCreate reads the DeviceItem from the intent, loads or
 * creates its DeviceSettingsInfo, fills the header view and adds a clickable row for each settings
 * screen the device qualifies for. Most rows go through DeviceSettingHelper.doJump with a type
 * constant, and the rest start their screen directly. The deviceItem and settingsInfo fields are
 * shared state: the settings broadcast and onActivityResult replace them and redraw the header,
 * and each row reads them when tapped, so later taps carry the updated values. Signal and battery
 * are read as Jobs, which onDestroy cancels after unregistering the receiver.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.icam.data.deviceconfig.water.source.WaterRepositoryJavaBridge;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepositoryBridge;
import com.ixdevex.icam.data.devicemanage.info.model.BatteryStatusInfo;
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSignalLevel;
import com.ixdevex.icam.feat.device_setting.reader_companion.aidiscern.AiDiscernActivity;
import com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit.EnterSitSettingActivity;
import com.ixdevex.icam.feat.device_setting.reader_companion.eyeshield.EyeshieldActivity;
import com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position.SittingPositionSettingActivity;
import com.tg.app.R;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightActivity;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.view.DeviceInfoView;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.ObjectBoxHelper;
import com.zaldefen.view.SettingItemTextView;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import kotlinx.coroutines.Job;

/**
 * The settings of one device: its name, signal and battery on top, then one row for each settings
 * screen. A row opens its screen through DeviceSettingHelper; a setting a screen changes comes
 * back as a settings broadcast and is shown here too.
 */
@AndroidEntryPoint
public class DeviceSettingsActivity extends HiltDeviceSettingsActivity {
    public static final String TAG = "DeviceSettingsActivity";

    /**
     * Set by DeviceSettingsActivity_MembersInjector; requestDeviceState uses it for both device
     * reads.
     */
    @Inject
    public DeviceInfoRepositoryBridge mDeviceInfoRepositoryBridge;

    @Inject
    public WaterRepositoryJavaBridge mWaterRepository;

    /**
     * Read by each row's click at tap time, not when the row is added, so a replacement by
     * onSettingsBroadcast or onActivityResult reaches later taps.
     */
    public DeviceItem deviceItem;
    public DeviceSettingsInfo settingsInfo;
    public DeviceInfoView deviceInfoView;
    public LinearLayout settingsBase;
    /**
     * Kept so onDestroy can unregister it; it stays null when onCreate finishes early for a
     * missing DeviceItem.
     */
    public DeviceSettingHelper.DeviceSettingsBroadcastReceiver settingsReceiver;
    /**
     * Handles of the signal and battery reads; onDestroy cancels each one that is not null.
     */
    private Job signalJob;
    private Job batteryJob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order
        // cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_settings);
        hideActionBar();
        deviceItem = getIntent().getParcelableExtra(DeviceSettingHelper.EXT_DEVICE_INFO);
        // Everything below needs the device. Returning right after finish() keeps the receiver and
        // the device reads from starting, and onDestroy's null checks cover that path.
        if (deviceItem == null) {
            finish();
            return;
        }
        // Must run before initView, which hands settingsInfo to the header and to the rows.
        settingsInfo = loadSettingsInfo(deviceItem);
        initView();
        // Registered after initView, because the callback redraws deviceInfoView, which initView
        // looks up.
        settingsReceiver = DeviceSettingHelper.registerReceiver(this, this::onSettingsBroadcast);
        requestDeviceState();
    }

    /**
     * The stored settings of the device, or new ones when none are stored. A row that another
     * screen stored with only a setting of its own (signal detection's holds the uuid and signal
     * level) gets the device's fields from the device, as a new one does.
     */
    public static DeviceSettingsInfo loadSettingsInfo(DeviceItem item) {
        // The stored row is matched by uuid; findFirst gives null when there is none.
        DeviceSettingsInfo info = ObjectBoxHelper.getDeviceSettingsInfo()
                .query(DeviceSettingsInfo_.uuid.equal(item.uuid))
                .build()
                .findFirst();
        if (info == null) {
            info = new DeviceSettingsInfo();
        }
        if (info.deviceID == 0) {
            info.deviceID = item.id;
            info.uuid = item.uuid;
            info.device_type = item.device_type;
            // Only is_online == 1 counts as online; 0, 2 or any other value gives false.
            info.online = item.is_online == 1;
            info.firmware_id = item.firmware_id;
            info.timezone = item.timezone;
            info.deviceStatus = item.is_open;
            // the card's size is not read yet (0 would say the device has no card)
            info.total = -999;
        }
        // the firmware the device runs, as the cloud lists it: the update page shows it
        info.version = item.current_version;
        return info;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.device_name)).setText(R.string.device_settings_title);
        findViewById(R.id.back_toolbar).setOnClickListener(v -> finish());
        deviceInfoView = findViewById(R.id.device_info_view);
        deviceInfoView.setDeviceInfo(deviceItem, settingsInfo);
        deviceInfoView.setDeviceName(deviceItem.name);
        settingsBase = findViewById(R.id.settings_base);
        // Clears old rows so another call of initView does not double them; the order of the
        // addItem calls below is the order on screen.
        settingsBase.removeAllViews();
        addItem(R.string.device_settings_notification, DeviceSettingHelper.TYPE_NOTIFICATION);
        addItem(R.string.device_settings_motion_detection, DeviceSettingHelper.TYPE_MOTION_DETECTION);
        addItem(R.string.device_settings_picture, DeviceSettingHelper.TYPE_PICTURE);
        addItem(R.string.device_settings_light, DeviceSettingHelper.TYPE_LIGHT);
        addItem(R.string.device_settings_speaker_volume, DeviceSettingHelper.TYPE_SPEAKER_VOLUME);
        addItem(R.string.device_settings_alert_sound, DeviceSettingHelper.TYPE_ALERT_SOUND);
        addItem(R.string.device_settings_sd_card, DeviceSettingHelper.TYPE_SD_CARD);
        // Low-power cameras: how long they stay awake, and how they record.
        if (DeviceHelper.is4GDevice(deviceItem)) {
            addItem(R.string.settings_device_sleep, DeviceSettingHelper.TYPE_SLEEP_4G);
        } else if (DeviceHelper.isBatteryDevice(deviceItem)) {
            addItem(R.string.settings_device_sleep, DeviceSettingHelper.TYPE_SLEEP);
        }
        // Solar wins; otherwise the low-power video row needs both mustSleep and Wi-Fi, and a
        // device with neither gets no video row.
        if (DeviceHelper.isSolar(deviceItem)) {
            addItem(R.string.settings_video, DeviceSettingHelper.TYPE_VIDEO_SOLAR);
        } else if (DeviceHelper.mustSleep(deviceItem) && DeviceHelper.isWifiDevice(deviceItem)) {
            addItem(R.string.settings_video, DeviceSettingHelper.TYPE_VIDEO_LOW_POWER);
        }
        // A reading companion's own settings, and a courtyard light's: rows of the first commit's
        // settings layout (reading_partner_ll, rl_settings_courtyard_light).
        if (DeviceHelper.isReadCompanionDevice(deviceItem)) {
            addItem(R.string.sitting_position_setting, () -> SittingPositionSettingActivity.start(this, deviceItem));
            addItem(R.string.enter_sit_setting_title, () -> EnterSitSettingActivity.start(this, deviceItem));
            addItem(R.string.light_turn_on_eye_protect, () -> EyeshieldActivity.start(this, deviceItem));
            addItem(R.string.ai_identification_box, () -> AiDiscernActivity.start(this, deviceItem));
        }
        if (DeviceItemHelper.isSupportCourtyardLight(deviceItem)) {
            addItem(R.string.settings_courtyard_light, () -> CourtyardLightActivity.start(this, deviceItem));
        }
        // The rows of the screens each device has, by the rules their screens and the live view
        // read (rl_cruise_setting, rl_settings_auto_tracking, rl_settings_sensitivity, ...).
        DeviceFeature feature = DeviceFeatureObjectBox.queryDeviceFeature(deviceItem.uuid);
        // The null check guards only this field read; feature is passed as is to the PTZ and PIR
        // checks below.
        if (feature != null && feature.cruise) {
            // Request code 0; the result comes back through onActivityResult. tracksType is
            // narrowed to short, so a value outside -32768..32767 wraps.
            addItem(R.string.cruise, () -> startActivityForResult(new Intent(this, AddCruiseActivity.class)
                    .putExtra("device_uuid", deviceItem.uuid).putExtra("device_criuse_psptype", (short) settingsInfo.tracksType), 0));
        }
        if (DeviceFeatureHelper.supportPTZ(feature)) {
            addItem(R.string.settings_auto_tracking, DeviceSettingHelper.TYPE_AUTO_TRACKING);
        }
        if (DeviceFeatureHelper.supportPIR(feature)) {
            addItem(R.string.settings_pir_sensitivity, DeviceSettingHelper.TYPE_PIR_SENSITIVITY);
        }
        if (DeviceHelper.isCar(deviceItem)) {
            // Low-power cars get TYPE_CAR_PARKING and other cars TYPE_PARKING, under the same
            // title; every car also gets the emergency sensitivity row.
            addItem(R.string.settings_parking_monitoring, DeviceHelper.isLowPowerCar(deviceItem)
                    ? DeviceSettingHelper.TYPE_CAR_PARKING : DeviceSettingHelper.TYPE_PARKING);
            addItem(R.string.settings_emergency_sensitivity, DeviceSettingHelper.TYPE_EMERGENCY_SENSITIVITY);
        }
        if (DeviceHelper.hasCloudService(deviceItem)) {
            addItem(R.string.cloud_resolution, DeviceSettingHelper.TYPE_CLOUD_RESOLUTION);
        }
        if (DeviceItemHelper.isNeedShowPetSound(deviceItem)) {
            addItem(R.string.sound_pet, () -> PetSoundListActivity.openSelf(this, deviceItem.uuid, null, null, deviceItem));
        }
        addItem(R.string.guard, DeviceSettingHelper.TYPE_GUARD);
        addItem(R.string.device_settings_network, DeviceSettingHelper.TYPE_NETWORK);
        addItem(R.string.device_settings_time_zone, DeviceSettingHelper.TYPE_TIME_ZONE);
        addItem(R.string.device_settings_firmware, DeviceSettingHelper.TYPE_FIRMWARE_UPDATE);
        // Only the owner shares a device.
        if (!deviceItem.isShare()) {
            addItem(R.string.device_settings_share, DeviceSettingHelper.TYPE_SHARE_LIST);
        }
        addItem(R.string.device_settings_reboot, DeviceSettingHelper.TYPE_REBOOT);
        // Called after every row is added, so it acts on the final last row.
        DeviceSettingHelper.hideLineViewOfLastItem(settingsBase, 1);
    }

    /**
     * For rows with a type constant. The lambda reads settingsInfo and deviceItem when tapped, and
     * passes the row's title text to doJump.
     */
    private void addItem(int nameRes, int type) {
        addItem(nameRes, () -> DeviceSettingHelper.doJump(this, type, settingsInfo, deviceItem, getString(nameRes)));
    }

    /**
     * Adds one row at full width below the rows before it, with its line shown; open runs on each
     * click.
     */
    private void addItem(int nameRes, Runnable open) {
        SettingItemTextView item = new SettingItemTextView(this, null);
        item.setName(nameRes);
        item.showLine(true);
        item.setOnClickListener(v -> open.run());
        settingsBase.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Signal and battery are read from the device; each answer read is shown on the main thread. */
    public void requestDeviceState() {
        // Only a Result.Success changes the header, and any other result leaves it as it was. The
        // view update is posted to the UI thread because the callback may come on another thread.
        signalJob = mDeviceInfoRepositoryBridge.getDeviceSignalLevel(deviceItem.uuid, result -> {
            if (result instanceof Result.Success) {
                DeviceSignalLevel level = ((Result.Success<DeviceSignalLevel>) result).getData();
                TGThreadPool.executeOnUiThread(() -> deviceInfoView.setDeviceSignalInfo(level));
            }
        });
        // Same pattern as the signal read, for the battery status.
        batteryJob = mDeviceInfoRepositoryBridge.getBatteryInfo(deviceItem.uuid, result -> {
            if (result instanceof Result.Success) {
                BatteryStatusInfo info = ((Result.Success<BatteryStatusInfo>) result).getData();
                TGThreadPool.executeOnUiThread(() -> deviceInfoView.setDeviceBatteryInfo(info));
            }
        });
    }

    /**
     * Ignores broadcasts without settings or with another device's uuid.
     */
    private void onSettingsBroadcast(Context context, Intent intent) {
        DeviceSettingsInfo info = intent.getParcelableExtra(DeviceSettingHelper.EXT_SETTINGS_INFO);
        if (info == null || !info.uuid.equals(settingsInfo.uuid)) {
            return;
        }
        // The incoming info keeps the current object's id, so it still refers to the same stored
        // entry.
        info.id = settingsInfo.id;
        settingsInfo = info;
        // The device extra is optional; without it the current deviceItem stays.
        DeviceItem item = intent.getParcelableExtra(DeviceSettingHelper.EXT_DEVICE_INFO);
        if (item != null) {
            deviceItem = item;
        }
        deviceInfoView.setDeviceInfo(deviceItem, settingsInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cruise saved goes on to the live view, which shows it.
        if (resultCode == 999) {
            setResult(resultCode, data);
        } else if (data != null) {
            DeviceItem item = data.getParcelableExtra(DeviceSettingHelper.EXT_DEVICE_INFO);
            if (item != null) {
                deviceItem = item;
                deviceInfoView.setDeviceInfo(deviceItem, settingsInfo);
                setResult(resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver first, so no broadcast reaches the view while the jobs are
        // being cancelled.
        super.onDestroy();
        if (settingsReceiver != null) {
            unregisterReceiver(settingsReceiver);
        }
        if (signalJob != null) {
            signalJob.cancel(null);
        }
        if (batteryJob != null) {
            batteryJob.cancel(null);
        }
    }
}

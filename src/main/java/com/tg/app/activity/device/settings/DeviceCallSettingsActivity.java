/*
 * Screen for a door-lock device's call settings: one switch turns call notifications on or off on
 * the server, and the other rows show and open the phone settings that calls rely on. On create it
 * reads the device from the intent, binds a camera, wires the views and reads the server's notify
 * switches for the device. The doorbell item from that read sets both the call switch and the
 * locally saved accept-call flag. Toggling the switch rebuilds the full list of enabled push tags
 * from the loaded data and sends it, undoing the toggle on failure. Battery optimization, floating
 * window, banner and lock-screen rows are re-read from the system or preferences on each resume,
 * so returning from a settings screen shows the current state.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PhoneUtils;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.message.query.DeviceMessageQuery;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.activity.device.doorlock.DoorLockLaunchHelper;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.PermissionHelper;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.http.entity.NotifyItemBean;
import com.tg.data.media.OnICameraListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the camera listener so it can be registered with the camera; both callbacks are left
 * empty.
 */
public class DeviceCallSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    /**
     * Intent extra key under which the settings web screen receives a preference key; the same
     * keys are read back in the banner and lock-screen refresh methods.
     */
    public static final String NOTIFICAION_TYPE = "notificaion_type";
    /**
     * Tag of the server notify item that the call switch mirrors; every other tag is kept as
     * loaded when uploading.
     */
    public static final String DOORBELL_TAG = "doorbell";
    private DeviceItem deviceItem;
    /**
     * Server id sent as device_id; 0 when neither intent extra carries a device.
     */
    private long deviceId;
    private Camera camera;
    /**
     * Last notify settings read from the server; null until a read succeeds with content, and
     * uploads are refused while it is null.
     */
    private NotifyDataBean notifyData;
    private DeviceSettingsInfo deviceSettingsInfo;
    private SettingItemSwitchView callSwitch;
    private SettingItemTextView wechatItem;
    private View notificationSettingsLayout;
    private View notificationTitleLayout;
    private SettingItemSwitchView batteryOptimizationSwitch;
    private SettingItemTextViewEx floatingWindowItem;
    private SettingItemTextViewEx bannerNotificationItem;
    private SettingItemTextViewEx lockScreenNotificationItem;

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView installs the window
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_lock_call_setting);
        // Intent data comes first because initCamera, initView and the server read all use
        // deviceItem; the read goes last so its result lands on views that already exist.
        getIntentData();
        initCamera();
        initView();
        backClickEvent();
        loadNotifySettingsForDevice();
    }

    private void getIntentData() {
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // Example: settings info with deviceID 42 and no device item gives 42; a device item with
        // id 7 then overrides it to 7; neither extra gives 0.
        deviceId = deviceSettingsInfo == null ? 0 : deviceSettingsInfo.deviceID;
        if (deviceItem != null) {
            deviceId = deviceItem.id;
        }
        DoorLockLaunchHelper.setHasLaunchCallSetting(this, deviceItem);
    }

    private void initCamera() {
        String cameraUuid = getIntent().getStringExtra("camera_ext_uuid");
        // Looks the camera up by the uuid extra first and falls back to one resolved from a basic
        // device built from deviceItem; the registration below expects one of the two lookups to
        // return a camera.
        camera = CameraHub.getInstance().getCamera(cameraUuid);
        if (null == camera) {
            camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(deviceItem));
        }
        camera.registerICameraListener(this);
        CameraHelper.getDefenceAudio(camera);
    }

    @Override
    public void initView() {
        notificationSettingsLayout = findViewById(R.id.ll_nofification_settings);
        notificationTitleLayout = findViewById(R.id.ll_nofification_settings_title);
        callSwitch = findViewById(R.id.rl_switch_call);
        wechatItem = findViewById(R.id.rl_wechat);
        batteryOptimizationSwitch = findViewById(R.id.rl_message_ignore_battery_optimized);
        floatingWindowItem = findViewById(R.id.rl_message_floating_window);
        // The title starts hidden and is shown together with the settings block only once the call
        // switch is checked, through the checked-change listener.
        notificationTitleLayout.setVisibility(View.GONE);
        // Two listeners on the same view: the checked-change one updates the local flag and
        // visibility when the state changes, while the click one only sends the change to the
        // server.
        callSwitch.setOnCheckedChangeListener(this::onCallSwitchCheckedChanged);
        callSwitch.setSwitchOnClickListener(this::onCallSwitchClick);
        floatingWindowItem.setOnClickListener(this::onFloatingWindowClick);
        batteryOptimizationSwitch.setSwitchOnClickListener(this::onBatteryOptimizationClick);
        findViewById(R.id.web_setting_guide).setOnClickListener(this::onSetupGuideClick);
        findViewById(R.id.rl_text_bkg_right_arrow).setOnClickListener(this::onPermissionClick);
        bannerNotificationItem = findViewById(R.id.rl_message_banner_notification);
        lockScreenNotificationItem = findViewById(R.id.rl_message_lock_screen_notification);
        // Banner and lock-screen guides are shown only for a Chinese UI language on one of four
        // phone brands; see isNotificationSupported.
        int visibility = isNotificationSupported() ? View.VISIBLE : View.GONE;
        bannerNotificationItem.setVisibility(visibility);
        lockScreenNotificationItem.setVisibility(visibility);
        bannerNotificationItem.setOnClickListener(this::onBannerNotificationClick);
        lockScreenNotificationItem.setOnClickListener(this::onLockScreenNotificationClick);
        wechatItem.setOnClickListener(this::onWechatClick);
        wechatItem.setVisibility(DeviceHelper.isSuportWechat(deviceItem) ? View.VISIBLE : View.GONE);
    }

    private void onCallSwitchCheckedChanged(CompoundButton button, boolean isChecked) {
        // Saves the accept-call flag locally and shows or hides both notification blocks to match.
        DoorLockLaunchHelper.setAcceptCall(button.getContext(), deviceItem, isChecked);
        notificationSettingsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        notificationTitleLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void onFloatingWindowClick(View v) {
        openFloatingWindowSettings(v);
    }

    private void onWechatClick(View v) {
        DeviceHelper.openDeviceWechat(deviceItem, this);
    }

    private void onCallSwitchClick(View v) {
        // The Switch has already toggled itself when the click arrives, so when offline the toggle
        // is flipped back and nothing is sent.
        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            if (v instanceof Switch) {
                Switch switch1 = (Switch) v;
                switch1.setChecked(!switch1.isChecked());
            }
            showToast(com.appbase.custom.R.string.txt_network_anomaly);
            return;
        }
        if (v instanceof Switch) {
            Switch switch1 = (Switch) v;
            // isChecked here is the state the user just chose, which becomes the doorbell state to
            // upload.
            boolean checked = switch1.isChecked();
            uploadNotifySwitch(checked);
        }
    }

    private void onBannerNotificationClick(View v) {
        openBannerNotificationSettings(v);
    }

    private void onLockScreenNotificationClick(View v) {
        openLockScreenNotificationSettings(v);
    }

    private void onSetupGuideClick(View v) {
        openSetupGuide();
    }

    private void onPermissionClick(View v) {
        openPermissionSettings();
    }

    private void onBatteryOptimizationClick(View view) {
        toggleBatteryOptimization(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Connection state and IO control data are not used on this screen.
     */
    @Override
    public void receiveUpdateConnectStates(int state) {

    }

    @Override
    public void receiveIOCtrlData(int cmd, byte[] data) {

    }

    //请求服务器的通知推送开关数据
    private void loadNotifySettingsForDevice() {
        // Without a device item there is no uuid to query, so notifyData stays null and the call
        // switch cannot be uploaded.
        if (deviceItem != null) {
            loadNotifySettings(deviceItem.uuid);
        }
    }

    private void loadNotifySettings(String deviceUuid) {
        // Reads the device's notify switch data; only a successful response with content is
        // stored, while a failed response or an error shows a toast and leaves the earlier state
        // in place.
        DeviceMessageQuery.readSwitch(deviceUuid).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<NotifyDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RxResponse<NotifyDataBean> resp) {
                        if (resp.isSuccess) {
                            NotifyDataBean bean = resp.content;
                            if (bean != null) {
                                notifyData = bean;
                                applyNotifyData(bean);
                            }
                        } else {
                            DeviceCallSettingsActivity.this.showToast(com.appbase.custom.R.string.setting_fail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DeviceCallSettingsActivity.this.showToast(com.appbase.custom.R.string.setting_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stores the bean and pushes it into the views; a null bean changes nothing.
     */
    private void applyNotifyData(NotifyDataBean bean) {
        if (bean != null) {
            notifyData = bean;
            initData();
        }
    }

    private void initData() {
        if (notifyData != null) {
            // Only the doorbell item is used here; other tags stay in notifyData for uploads. With
            // no doorbell item the switch keeps its current state.
            for (NotifyItemBean bean : notifyData.getItem()) {
                String tag = bean.getTag();
                boolean isChecked = bean.isStatus();
                if (DOORBELL_TAG.equals(tag)) {
                    // The local flag is written before the switch is set, so it matches the server
                    // even if the switch state does not change.
                    DoorLockLaunchHelper.setAcceptCall(this, deviceItem, isChecked);
                    callSwitch.setChecked(isChecked);
                }
            }
        }
    }

    /**
     * The server takes the full list of enabled tags, not a single switch, so every tag other than
     * doorbell that is currently on is resent with the new doorbell state. Example: items
     * motion=on, sound=off, doorbell=on and isCheck=false send push_params ["motion"] with is_push
     * "1". With no notifyData loaded (the read not answered yet, or failed), the list would be only
     * ["doorbell"] or empty and the server would turn every other push off and drop the interval
     * and quiet hours, so nothing is sent and the toggle is undone, as on a failed upload.
     */
    private void uploadNotifySwitch(final boolean isCheck) {
        if (notifyData == null) {
            showToast(com.appbase.custom.R.string.setting_fail);
            callSwitch.setChecked(!isCheck);
            return;
        }
        List<String> pushParams = new ArrayList<>();
        for (NotifyItemBean bean : notifyData.getItem()) {
            String tag = bean.getTag();
            boolean isChecked = bean.isStatus();
            //收集除门铃外已开启的选项
            if (!DOORBELL_TAG.equals(tag) && isChecked) {
                pushParams.add(tag);
            }
        }
        //门铃开关checkbox添加到tag choice
        if (isCheck) {
            pushParams.add(DOORBELL_TAG);
        }

        Map<String, String> switchMap = new HashMap<>();
        switchMap.put("device_id", String.valueOf(deviceId));
        // is_push is "0" only when no tag is left, for example when doorbell was the only item on
        // and is being turned off; push_params is then an empty array.
        switchMap.put("is_push", pushParams.size() == 0 ? "0" : "1");
        switchMap.put("push_interval", String.valueOf(notifyData.getInterval()));
        // Round-tripping the map through a JSON string gives a mutable JSONObject, to which the
        // list and the nested undisturbed object are then added as JSON values rather than as
        // strings.
        JSONObject params = JSON.parseObject(JSON.toJSONString(switchMap));
        params.put("push_params", pushParams);
        // Interval and undisturbed are resent as loaded, unchanged rather than reset.
        params.put("undisturbed", JSON.parseObject(JSON.toJSONString(notifyData.getUndisturbed())));
        // A success with null content leaves notifyData unchanged and the switch as toggled.
        DeviceMessageQuery.updateSwitch(params).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<ChangeNotifyBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RxResponse<ChangeNotifyBean> resp) {
                if (resp.isSuccess) {
                    ChangeNotifyBean bean = resp.content;
                    if (bean != null) {
                        // Only push_params is copied back from the reply; the item statuses used
                        // to build the next upload stay as loaded.
                        if (notifyData != null) {
                            notifyData.setPush_params(bean.getPush_params());
                        }
                    }
                } else {
                    DeviceCallSettingsActivity.this.showToast(com.appbase.custom.R.string.setting_fail);
                    //接口失败，按钮状态恢复
                    if (callSwitch != null) {
                        // Flips whatever the switch shows now, which is the opposite of the state
                        // just sent as long as it was not changed in the meantime.
                        callSwitch.setChecked(!callSwitch.isChecked());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                DeviceCallSettingsActivity.this.showToast(com.appbase.custom.R.string.setting_fail);
                if (callSwitch != null) {
                    callSwitch.setChecked(!callSwitch.isChecked());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void refreshBatteryOptimizationState() {
        if (batteryOptimizationSwitch == null) {
            return;
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        String packageName = getPackageName();
        // Reads the real exemption state each time, so the switch shows what the system reports
        // rather than what was tapped.
        boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
        batteryOptimizationSwitch.setChecked(isIgnoring);
    }

    private void toggleBatteryOptimization(View view) {
        // Only the inner Switch view carries the new state; clicks from other views are ignored.
        if (view instanceof Switch) {
            Switch switchView = (Switch) view;
            boolean isChecked = switchView.isChecked();
            // Turning the switch off: it is forced back on and the general battery optimization
            // list is opened, if any activity handles it, where the exemption can be removed; the
            // next onResume sets the switch to the actual state.
            if (!isChecked) {
                switchView.setChecked(true);
                Intent batteryIntent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                ResolveInfo resolveInfo = getPackageManager().resolveActivity(batteryIntent, 0);
                if (resolveInfo != null) {
                    startActivity(batteryIntent);
                }
            } else {
                // Turning it on: asks the system to exempt this package, and onResume then reads
                // whether the user granted it.
                Intent batteryIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                batteryIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(batteryIntent);
            }
        }
    }

    private void refreshFloatingWindowState() {
        if (floatingWindowItem == null) {
            return;
        }
        // Gray text means granted and error-colored text means not granted; the two
        // preference-based rows use the same pair of colors.
        if (PermissionHelper.isFloatingWindowsPermissionGranted(this)) {
            floatingWindowItem.setContent(getString(com.appbase.custom.R.string.is_enabled));
            floatingWindowItem.setContentTextColor(getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_dark_gray));
        } else {
            floatingWindowItem.setContent(getString(com.appbase.custom.R.string.is_not_enabled));
            floatingWindowItem.setContentTextColor(getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_error));
        }
    }

    private void refreshBannerNotificationState() {
        if (bannerNotificationItem == null) {
            return;
        }
        // Read from the preference named by the same key that openBannerNotificationSettings
        // passes as NOTIFICAION_TYPE.
        if (PreferenceUtil.getBoolean(this, "SETTINGS_notification_banner")) {
            bannerNotificationItem.setContent(getString(com.appbase.custom.R.string.permission_request_is_set));
            bannerNotificationItem.setContentTextColor(getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_dark_gray));
        } else {
            bannerNotificationItem.setContent(getString(com.appbase.custom.R.string.permission_request_go_settings));
            bannerNotificationItem.setContentTextColor(getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_error));
        }
    }

    private void refreshLockScreenNotificationState() {
        if (lockScreenNotificationItem == null) {
            return;
        }
        // Uses the key that openLockScreenNotificationSettings passes as NOTIFICAION_TYPE,
        // mirroring the banner row.
        if (PreferenceUtil.getBoolean(this, "SETTINGS_notification_lock_screen")) {
            lockScreenNotificationItem.setContent(getString(com.appbase.custom.R.string.permission_request_is_set));
            lockScreenNotificationItem.setContentTextColor(getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_dark_gray));
        } else {
            lockScreenNotificationItem.setContent(getString(com.appbase.custom.R.string.permission_request_go_settings));
            lockScreenNotificationItem.setContentTextColor(getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_error));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so camera callbacks only arrive
        // while the screen is in front.
        if (camera != null) {
            camera.registerICameraListener(this);
        }
        // All four rows are refreshed here because their states can change in the settings screens
        // this activity opens.
        refreshBatteryOptimizationState();
        refreshFloatingWindowState();
        refreshBannerNotificationState();
        refreshLockScreenNotificationState();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    private void openPermissionSettings() {
        PermissionUtil permissionUtil = new PermissionUtil(this);
        permissionUtil.openPermission();
    }

    private void openFloatingWindowSettings(View view) {
        Context context = view.getContext();
        PermissionHelper.requestFloatingWindowPermission(context);
    }

    private void openBannerNotificationSettings(View view) {
        // Opens the web guide with the page URL, the preference key whose state the banner row
        // shows, and a title.
        Intent intent = new Intent(getBaseContext(), DeviceCallNotificationSettingsWebActivity.class);
        intent.putExtra("key_weburl", BannerUrlHelper.getBannerUrl());
        intent.putExtra(NOTIFICAION_TYPE, "SETTINGS_notification_banner");
        intent.putExtra("key_title", getResources().getString(com.appbase.custom.R.string.door_lock_permission_request_setting_banner_notification));
        startActivity(intent);
    }

    private void openLockScreenNotificationSettings(View view) {
        // Same web screen as the banner guide, with the lock-screen URL, preference key and title.
        Intent intent = new Intent(getBaseContext(), DeviceCallNotificationSettingsWebActivity.class);
        intent.putExtra("key_weburl", BannerUrlHelper.getLockScreenUrl());
        intent.putExtra(NOTIFICAION_TYPE, "SETTINGS_notification_lock_screen");
        intent.putExtra("key_title", getResources().getString(com.appbase.custom.R.string.door_lock_permission_request_setting_lock_screen_notification));
        startActivity(intent);
    }

    private void openSetupGuide() {
        Intent intent = new Intent();
        // Opens the Android call setup guide document by its web path through UriUtil.
        UriUtil.openServePlayImpl(this, intent, "/webview/docs/door-lock-with-camera/android-call-setup-guide", "", 0);
    }

    private boolean isNotificationSupported() {
        boolean isZh = LanguageUtils.isChinese(this);
        // True only when the UI language is Chinese and the phone is one of the four brands
        // checked; otherwise the banner and lock-screen rows stay hidden.
        return isZh && (PhoneUtils.isMi() || PhoneUtils.isHW() || PhoneUtils.isVivo() || PhoneUtils.isOppo());
    }
}

/*
 * Device settings screen for background permissions: battery-optimization exemption and the
 * floating-window permission, plus banner and lock-screen notification guides that appear only for
 * a Chinese-language UI on certain phone brands. onCreate reads the device identity from the
 * intent, obtains a Camera from CameraHub and registers as its listener, then builds the rows.
 * onResume re-reads each state and redraws the rows, so changes made in system settings or a guide
 * page show on return. The banner and lock-screen rows read PreferenceUtil booleans whose keys are
 * the same strings sent as NOTIFICAION_TYPE to the guide web activity. The camera listener is
 * unregistered in onPause and registered again in onResume.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import com.appbase.custom.R;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.PhoneUtils;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.PermissionHelper;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.media.OnICameraListener;

public class DeviceTumbleSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Extra key sent to DeviceCallNotificationSettingsWebActivity; its values are the preference
     * keys that refreshBannerStatus and refreshLockScreenStatus read.
     */
    public static final String NOTIFICAION_TYPE = "notificaion_type";

    public static final String DOORBELL_TYPE = "doorbell";


    public long deviceId;

    public DeviceItem deviceItem = null;


    public View notificationLayout;

    public SettingItemSwitchView batteryOptimizationSwitch;


    public DeviceSettingsInfo deviceSettingsInfo;
    public SettingItemTextViewEx floatingWindowItem;

    public SettingItemTextViewEx bannerItem;
    public SettingItemTextViewEx lockScreenItem;

    /**
     * Found by the camera_ext_uuid extra, or else from deviceItem; initCamera calls methods on it
     * without a null check.
     */
    public Camera camera;

    public NotifyDataBean notifyDataBean;

    @Override
    public void onCreate(Bundle bundle) {
        // requestWindowFeature has to run before setContentView adds content, so it comes first
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(bundle);
        setContentView(com.tg.app.R.layout.activity_door_lock_tumble_setting);
        // Must run before initCamera, whose fallback lookup builds a device from deviceItem.
        getIntentData();

        initCamera();

        initView();

        backClickEvent();
    }

    private void getIntentData() {
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // deviceItem wins when both extras are present. With only the settings info, its deviceID
        // is used; with neither, deviceId stays 0.
        deviceId = deviceSettingsInfo == null ? 0 : deviceSettingsInfo.deviceID;
        if (deviceItem != null) {
            deviceId = deviceItem.id;
        }
    }

    @Override
    public void initView() {
        notificationLayout = findViewById(com.tg.app.R.id.ll_nofification_settings);

        batteryOptimizationSwitch = findViewById(com.tg.app.R.id.rl_message_ignore_battery_optimized);

        floatingWindowItem = findViewById(com.tg.app.R.id.rl_message_floating_window);
        floatingWindowItem.setOnClickListener(this::onFloatingWindowClick);

        batteryOptimizationSwitch.setSwitchOnClickListener(this::onBatteryOptimizationClick);

        bannerItem = findViewById(com.tg.app.R.id.rl_message_banner_notification);

        lockScreenItem = findViewById(com.tg.app.R.id.rl_message_lock_screen_notification);

        // Banner and lock-screen rows are hidden unless shouldShowNotificationSettings is true,
        // while the notification section itself is always made visible below.
        int visibility = shouldShowNotificationSettings() ? View.VISIBLE : View.GONE;
        bannerItem.setVisibility(visibility);
        lockScreenItem.setVisibility(visibility);

        bannerItem.setOnClickListener(this::onBannerClick);

        lockScreenItem.setOnClickListener(this::onLockScreenClick);


        notificationLayout.setVisibility(View.VISIBLE);
    }

    private void onFloatingWindowClick(View view) {
        requestFloatingWindow(view);
    }

    private void requestFloatingWindow(View view) {
        PermissionHelper.requestFloatingWindowPermission(view.getContext());
    }

    private void onBatteryOptimizationClick(View view) {
        handleBatteryOptimization(view);
    }

    private void handleBatteryOptimization(View view) {
        // The instanceof check guards the cast. On a Switch, isChecked already holds the state
        // after the user's toggle.
        if (view instanceof Switch) {
            Switch switchs = (Switch) view;
            boolean isChecked = switchs.isChecked();
            if (isChecked) {
                // Turning it on opens the system dialog that asks to exempt this package. The
                // switch is brought into line with the real state by refreshBatteryStatus in
                // onResume, whether the user accepts or declines.
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            } else {
                // The exemption can only be revoked in the system settings, so the switch stays on.
                switchs.setChecked(true);

                Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                // Starting an intent that no activity can handle throws ActivityNotFoundException,
                // so the settings list is opened only when the system resolves it.
                if (getPackageManager().resolveActivity(intent, 0) != null) {
                    startActivity(intent);
                }
            }
        }
    }


    private void onLockScreenClick(View view) {
        openLockScreenSettings(view);
    }

    private void onBannerClick(View view) {
        openBannerSettings(view);
    }

    private void openBannerSettings(View view) {
        // The banner URL and title come from BannerUrlHelper and resources; the type extra names
        // the preference key that refreshBannerStatus reads.
        Intent intent = new Intent(getBaseContext(), DeviceCallNotificationSettingsWebActivity.class);
        intent.putExtra("key_weburl", BannerUrlHelper.getBannerUrl());
        intent.putExtra(NOTIFICAION_TYPE, "SETTINGS_notification_banner");
        intent.putExtra("key_title", getResources().getString(R.string.door_lock_permission_request_setting_banner_notification));
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so camera callbacks arrive only while this
        // screen is in the foreground.
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }
        // All four rows are refreshed on every resume, because each can change outside this
        // screen.
        refreshBatteryStatus();
        refreshFloatingWindowStatus();
        refreshBannerStatus();
        refreshLockScreenStatus();
    }

    /**
     * True only when the UI language is Chinese and PhoneUtils reports one of the four listed
     * phone brands.
     */
    private boolean shouldShowNotificationSettings(){
        return LanguageUtils.isChinese(this)
                && (PhoneUtils.isMi() || PhoneUtils.isHW() || PhoneUtils.isVivo() || PhoneUtils.isOppo());
    }
    private void refreshLockScreenStatus() {
        if (lockScreenItem == null) {
            return;
        }
        // Reads a stored flag rather than a system state, under the same key passed to the guide
        // page in openLockScreenSettings.
        boolean isLockScreenGranted = PreferenceUtil.getBoolean(this, "SETTINGS_notification_lock_screen");
        if (isLockScreenGranted) {
            lockScreenItem.setContent(getString(R.string.permission_request_is_set));
            lockScreenItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            lockScreenItem.setContent(getString(R.string.permission_request_go_settings));
            lockScreenItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_no_setting));
        }
    }
    private void openLockScreenSettings(View view) {
        Intent intent = new Intent(getBaseContext(), DeviceCallNotificationSettingsWebActivity.class);
        intent.putExtra("key_weburl", BannerUrlHelper.getLockScreenUrl());
        intent.putExtra(NOTIFICAION_TYPE, "SETTINGS_notification_lock_screen");
        intent.putExtra("key_title", getResources().getString(R.string.door_lock_permission_request_setting_lock_screen_notification));
        startActivity(intent);
    }

    /**
     * Reads the live PowerManager state instead of a stored flag, so the switch always shows
     * whether the package is actually exempt.
     */
    private void refreshBatteryStatus() {
        if (batteryOptimizationSwitch == null) {
            return;
        }
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());

        batteryOptimizationSwitch.setChecked(isIgnored);
    }


    private void refreshFloatingWindowStatus() {
        if (floatingWindowItem == null) {
            return;
        }
        // Uses the live permission check from PermissionHelper; granted shows the enabled text in
        // dark gray, otherwise the not-enabled text in the no-setting color.
        boolean isFloatingWindowGranted = PermissionHelper.isFloatingWindowsPermissionGranted(this);
        if (isFloatingWindowGranted) {
            floatingWindowItem.setContent(getString(R.string.is_enabled));
            floatingWindowItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            floatingWindowItem.setContent(getString(R.string.is_not_enabled));
            floatingWindowItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_no_setting));
        }
    }


    private void refreshBannerStatus() {
        if (bannerItem == null) {
            return;
        }
        boolean isBannerGranted = PreferenceUtil.getBoolean(this, "SETTINGS_notification_banner");
        if (isBannerGranted) {
            bannerItem.setContent(getString(R.string.permission_request_is_set));
            bannerItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            bannerItem.setContent(getString(R.string.permission_request_go_settings));
            bannerItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_no_setting));
        }
    }

    private void initCamera() {
        // The uuid extra is tried first; if CameraHub has no camera for it, a basic device built
        // from deviceItem is used instead.
        camera = CameraHub.getInstance().getCamera(getIntent().getStringExtra("camera_ext_uuid"));
        if (camera == null) {
            camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(deviceItem));
        }

        camera.registerICameraListener(this);
        CameraHelper.getDefenceAudio(camera);
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] bytes) {

    }

    @Override
    public void receiveUpdateConnectStates(int state) {

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}

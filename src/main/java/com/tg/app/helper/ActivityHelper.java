/*
 * Every navigation method builds an Intent through intentOf, puts the extras its target reads, and
 * hands it to start. start ignores a null context and adds FLAG_ACTIVITY_NEW_TASK when the context
 * is not an Activity. A few methods call startActivity or startActivityForResult on the activity
 * directly and so skip those rules. Besides navigation, the class keeps the per-device
 * picture-swap preference, toggles a web screen's toolbar buttons and drives the customer service
 * button. It also builds play-back fragments and starts connections through the camera screen.
 */
package com.tg.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.dotview.DotTextView;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.ui.cameraview.CloudPlayBackFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.camera.Camera;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

/**
 * The app's navigation helpers: each goTo/open method starts the screen it names with the
 * extras that screen reads. Screens are named by class name, so this helper stands apart from
 * whether each screen is in the build.
 */
public class ActivityHelper {
    /**
     * These names go to setClassName; a name with no matching activity fails only when
     * startActivity runs, with an ActivityNotFoundException.
     */
    static final String DEVICE_LIST = "com.tg.app.activity.device.DeviceListActivity";
    static final String ADD_CHOOSE = "com.tg.app.activity.device.add.AddChooseActivity";
    static final String ADD_FRAGMENT_TAB = "com.tg.app.activity.device.add.AddFragmentTabActivity";
    static final String ADD_FAILED = "com.tg.app.activity.device.add.GlobalAddFailedActivity";
    static final String RESET_DEVICE = "com.tg.app.activity.device.add.ResetDeviceActivity";
    static final String SCAN_QRCODE = "com.tg.app.activity.device.add.ScanQrcodeActivity";
    static final String AP_CONNECT = "com.tg.app.activity.device.add.ApConnectActivityEx";
    static final String AP_GUIDE = "com.tg.app.activity.device.add.ApGuideActivity";
    static final String AP_DEVICE_LIST = "com.tg.app.activity.device.add.ApDeviceListActivity";
    static final String DIS_SCAN = "com.tg.app.activity.device.add.DisScanDeviceActivity";
    static final String ADD_LOCK_BELL = "com.tg.app.activity.device.add.AddLockBellActivity";
    static final String ADD_4G_WIFI_CHOOSE = "com.tg.app.activity.device.add.Add4GWifiChooseActivity";
    static final String ADD_DEVICE_HELPER = "com.tg.app.activity.device.AddDeviceHelperActivity";
    static final String DEVICE_UPDATE = "com.tg.app.activity.DeviceUpdateActivity";
    static final String DEVICE_SETTINGS = "com.tg.app.activity.device.settings.DeviceSettingsActivity";
    static final String CLOUD_SERVICE = "com.tg.app.activity.CloudServiceActivity";
    static final String LOGIN = "com.tg.login.activity.LoginActivity";

    /** DeviceSettingHelper.TYPE_CLOUD_SERVICE: the cloud storage service page. */
    static final int TYPE_CLOUD_SERVICE = 7;

    /**
     * setClassName takes the package from the context, so every target must be an activity of this
     * app's package.
     */
    private static Intent intentOf(Context context, String screen) {
        return new Intent().setClassName(context, screen);
    }

    /**
     * A null context makes every method that goes through here a silent no-op.
     */
    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // Starting from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns its argument unchanged.
     */
    public static Context getActivityContext(Activity activity) {
        return activity;
    }

    public static void setButtonEnable(Button button, boolean enable) {
        if (button != null) {
            button.setEnabled(enable);
        }
    }

    /**
     * Only enables or disables the button, exactly like setButtonEnable.
     */
    public static void setLoginStyleButtonEnable(Button button, boolean enable) {
        setButtonEnable(button, enable);
    }

    /** The picture swap of a two-lens device, kept per device and user. */
    public static boolean getSwapScreen(Context context, String uuid, int userId) {
        return PreferenceUtil.getBoolean(context, swapKey(uuid, userId), false);
    }

    public static void setSwapScreen(Context context, String uuid, int userId, boolean swap) {
        PreferenceUtil.setBoolean(context, swapKey(uuid, userId), swap);
    }

    /**
     * For example, uuid "abc" and userId 5 give "swap_screen_abc_5"; a null uuid becomes
     * "swap_screen_null_5".
     */
    private static String swapKey(String uuid, int userId) {
        return "swap_screen_" + uuid + "_" + userId;
    }

    /** Back to the device list, closing the screens above it. */
    public static void gotoDeviceListPage(Context context) {
        Intent intent = intentOf(context, DEVICE_LIST);
        // setFlags replaces any earlier flags. CLEAR_TOP finishes the screens above an existing
        // device list instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(context, intent);
    }

    public static void goToDeviceListActivity(Activity activity) {
        gotoDeviceListPage(activity);
    }

    public static void gotoAddDeviceHomePage(Context context) {
        start(context, intentOf(context, ADD_CHOOSE));
    }

    /** The add flow of the type: ScanQrcodeActivity reads it as "ext_add_device_type". */
    public static void goToCodeWifiDeviceActivity(Activity activity, int type) {
        Intent intent = intentOf(activity, ADD_FRAGMENT_TAB);
        intent.putExtra("ext_add_device_type", type);
        start(activity, intent);
    }

    public static void goToWifiDeviceByHotspot(Context context) {
        start(context, intentOf(context, AP_GUIDE));
    }

    public static void goToSearchWifi(Activity activity) {
        start(activity, intentOf(activity, AP_DEVICE_LIST));
    }

    public static void goToDisScanDeviceActivity(Activity activity) {
        start(activity, intentOf(activity, DIS_SCAN));
    }

    public static void goToAddLockBellActivity(Activity activity) {
        goToAddLockBellActivity(activity, null);
    }

    public static void goToAddLockBellActivity(Activity activity, String from) {
        Intent intent = intentOf(activity, ADD_LOCK_BELL);
        // A null from is still put, as a key with a null value.
        intent.putExtra("add_from_device", from);
        start(activity, intent);
    }

    public static void goChoose4GDeviceActivity(Activity activity, String uuid) {
        Intent intent = intentOf(activity, ADD_4G_WIFI_CHOOSE);
        intent.putExtra("wifi_uuid", uuid);
        start(activity, intent);
    }

    public static void gotoAddFailedActivity(Context context, String deviceType, String uuid, boolean isNeedUserId) {
        // Delegates with bluetooth false.
        gotoAddFailedActivity(context, deviceType, uuid, isNeedUserId, false);
    }

    public static void gotoAddFailedActivity(Context context, String deviceType, String uuid, boolean isNeedUserId,
                                             boolean bluetooth) {
        Intent intent = intentOf(context, ADD_FAILED);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("wifi_uuid", uuid);
        intent.putExtra("device_bluetooth", bluetooth);
        start(context, intent);
    }

    /** The reset guide of the device; intent, when given, names the screen and its extras. */
    public static void jump2ResetDeviceActivity(Activity activity, String uuid, Intent intent) {
        // A caller's intent keeps its own target; only the uuid extra is added to it.
        if (intent == null) {
            intent = intentOf(activity, RESET_DEVICE);
        }
        intent.putExtra("wifi_uuid", uuid);
        start(activity, intent);
    }

    public static void jump2ResetDeviceActivity(Activity activity, String uuid, String deviceType, Intent intent) {
        // device_type is added before delegating, so the final intent carries both device_type and
        // wifi_uuid.
        if (intent == null) {
            intent = intentOf(activity, RESET_DEVICE);
        }
        intent.putExtra("device_type", deviceType);
        jump2ResetDeviceActivity(activity, uuid, intent);
    }

    public static void gotoResetDevice(Activity activity, DeviceSettingsInfo settingsInfo) {
        Intent intent = intentOf(activity, RESET_DEVICE);
        // The settings object is put even when null; wifi_uuid is added only when settings exist.
        intent.putExtra("settings_ext_device_info", settingsInfo);
        if (settingsInfo != null) {
            intent.putExtra("wifi_uuid", settingsInfo.uuid);
        }
        start(activity, intent);
    }

    /** Binds the device again; from is the ScanQrcodeActivity branch ("reset", "device_from_histroy", ...). */
    public static void goToBindActivity(Activity activity, String uuid, String from) {
        // Passes no device type bean.
        goToBindActivity(activity, uuid, from, null);
    }

    public static void goToBindActivity(Activity activity, String uuid, String from, DeviceTypeBean deviceTypeBean) {
        Intent intent = intentOf(activity, SCAN_QRCODE);
        intent.putExtra("wifi_uuid", uuid);
        intent.putExtra("device_from_histroy", from);
        intent.putExtra("device_type_bean", deviceTypeBean);
        start(activity, intent);
    }

    public static void goToConnectActivity(Context context, String ssid, String password, String uuid, String bindToken,
                                           long bindStartTime, String from) {
        // Defaults to playing the sound and no Bluetooth address.
        goToConnectActivity(context, ssid, password, uuid, bindToken, bindStartTime, from, true, null);
    }

    public static void goToConnectActivity(Context context, String ssid, String password, String uuid, String bindToken,
                                           long bindStartTime, String from, boolean playSound, String bluetoothAddress) {
        Intent intent = intentOf(context, AP_CONNECT);
        intent.putExtra("wifi_network", ssid);
        intent.putExtra("wifi_network_pwd", password);
        intent.putExtra("wifi_uuid", uuid);
        intent.putExtra("bind_token", bindToken);
        // A start time of 0 or less leaves the extra out entirely, so the target sees no value
        // rather than 0.
        if (bindStartTime > 0) {
            intent.putExtra("ext_bind_statr_times", bindStartTime);
        }
        intent.putExtra("ext_from_connect", from);
        intent.putExtra("EXT_PLAY_SOUND", playSound);
        intent.putExtra("device_bluetooth", bluetoothAddress);
        start(context, intent);
    }

    public static void gotoAddDeviceHelperPage(Activity activity, String url, boolean canClose, String height, String margin,
                                               String position, boolean transparent, String from) {
        // A null activity or an empty url returns silently. This method calls the activity's
        // startActivity directly, not start.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = intentOf(activity, ADD_DEVICE_HELPER);
        intent.putExtra("ext_url", url);
        intent.putExtra("ext_can_close", canClose);
        intent.putExtra("ext_height", height);
        intent.putExtra("ext_margin", margin);
        intent.putExtra("ext_position", position);
        intent.putExtra("ext_transparent", transparent);
        intent.putExtra("ext_from", from);
        activity.startActivity(intent);
    }

    /** A web page over the current screen, which closes itself first when autoClose says so. */
    public static void showWebPopWindow(Activity activity, boolean autoClose, String url) {
        // Opens the helper page closable and transparent, with no size, margin, position or
        // origin.
        gotoAddDeviceHelperPage(activity, url, true, null, null, null, true, null);
        // finish runs after the new screen is started, so the popup appears and the caller goes
        // away; an empty url still finishes the caller.
        if (autoClose && activity != null) {
            activity.finish();
        }
    }

    /** A web page shows or hides its screen's back arrow. */
    public static void setBackButton(Activity activity, boolean visible) {
        // Requires a non-null activity; a screen without this toolbar view is left unchanged.
        View back = activity.findViewById(com.tg.app.R.id.back_toolbar);
        if (back != null) {
            back.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** A web page shows or hides its screen's close button, which leaves the screen whatever the page's history. */
    public static void setCloseButton(Activity activity, boolean visible) {
        View close = activity.findViewById(com.tg.app.R.id.close_toolbar);
        if (close != null) {
            close.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The click listener is attached even when the button is hidden.
            close.setOnClickListener(v -> activity.finish());
        }
    }

    public static void startLoginActivity(Activity activity) {
        Intent intent = intentOf(activity, LOGIN);
        // CLEAR_TASK with NEW_TASK empties the task, so login becomes the only screen left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        start(activity, intent);
    }

    public static void startDeviceUpdateActivityForResult(Activity activity, DeviceItem deviceItem) {
        if (activity == null || deviceItem == null) {
            return;
        }
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = deviceItem.id;
        settingsInfo.uuid = deviceItem.uuid;
        // Only is_upgrade == 1 marks an update as available; any other value means none.
        settingsInfo.hasDeviceUpdate = deviceItem.is_upgrade == 1;
        settingsInfo.version = deviceItem.current_version;
        Intent intent = intentOf(activity, DEVICE_UPDATE);
        intent.putExtra("settings_ext_device_info", settingsInfo);
        // Both for-result methods here use request code 100, so a caller that starts both cannot
        // tell their results apart by code alone.
        activity.startActivityForResult(intent, 100);
    }

    public static void jump2SettingActivityForResult(Activity activity, DeviceItem deviceItem, int from) {
        if (activity == null || deviceItem == null) {
            return;
        }
        Intent intent = intentOf(activity, DEVICE_SETTINGS);
        intent.putExtra("ext_device_info", deviceItem);
        intent.putExtra("ext_from", from);
        activity.startActivityForResult(intent, 100);
    }

    /** The url with the parameter joined by "&" when it already has a query, else by "?". */
    public static String withQuery(String url, String parameter) {
        // For example, ("a?x=1", "y=2") gives "a?x=1&y=2", and ("a", "y=2") gives "a?y=2"; a null
        // url gives "null?y=2".
        return url + (url != null && url.contains("?") ? "&" : "?") + parameter;
    }

    /** The cloud's web page at url (a path under the static host or a whole address), for the device. */
    public static void openCloudServicePage(Context context, DeviceItem deviceItem, String url) {
        openCloudServicePage(context, deviceItem, url, null);
    }

    public static void openCloudServicePage(Context context, DeviceItem deviceItem, String url, String from) {
        // Without a device it falls back to the url-only overload with a null uuid and id; that
        // overload also drops an empty url.
        if (deviceItem == null) {
            openCloudServicePage(context, url, null, null);
            return;
        }
        // Unlike the fallback, this path does not check url for empty and starts the page
        // regardless.
        Intent intent = cloudServiceIntent(context, url, deviceItem.uuid, String.valueOf(deviceItem.id));
        intent.putExtra("ext_device_item", deviceItem);
        intent.putExtra("ext_from", from);
        start(context, intent);
    }

    public static void openCloudServicePage(Context context, String url, String uuid, String deviceId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        start(context, cloudServiceIntent(context, url, uuid, deviceId));
    }

    private static Intent cloudServiceIntent(Context context, String url, String uuid, String deviceId) {
        Intent intent = intentOf(context, CLOUD_SERVICE);
        intent.putExtra("key_weburl", url);
        intent.putExtra("key_uuid", uuid);
        intent.putExtra("key_deviceid", deviceId);
        return intent;
    }

    /** The user agreement (type 1) or the privacy policy (type 0), as cloud web pages. */
    public static void getAgreementForWebView(Context context, int type) {
        Intent intent = intentOf(context, CLOUD_SERVICE);
        // Any type other than 1, not only 0, opens the privacy page.
        intent.putExtra("key_weburl", type == 1 ? "#/pages/agreement/user" : "#/pages/agreement/privacy");
        start(context, intent);
    }

    /** The service page of the type (DeviceSettingHelper.TYPE_*), for the device. */
    public static void openWebService(Context context, DeviceItem deviceItem, int type) {
        openCloudService(context, deviceItem, type, null);
    }

    public static void openCloudService(Context context, DeviceItem deviceItem, int type, String action) {
        if (deviceItem == null) {
            return;
        }
        // No url is passed; the page is chosen by ext_cloud_service_type and ext_action instead.
        Intent intent = cloudServiceIntent(context, null, deviceItem.uuid, String.valueOf(deviceItem.id));
        intent.putExtra("ext_device_item", deviceItem);
        intent.putExtra("ext_cloud_service_type", type);
        intent.putExtra("ext_action", action);
        start(context, intent);
    }

    public static void openVIPService(Context context, DeviceItem deviceItem) {
        openWebService(context, deviceItem, TYPE_CLOUD_SERVICE);
    }

    /**
     * Shows the customer service button over the live view when the device has the entry; the dot
     * counts the unread answers of its work order. A tap opens the device's online service.
     */
    public static boolean showCustomerToolbar(ImageButton button, DotTextView dot, DeviceItem device, Activity activity) {
        // button must be non-null; dot may be null.
        boolean show = DeviceHelper.showCustomerServer(device);
        button.setVisibility(show ? View.VISIBLE : View.GONE);
        if (dot != null) {
            // The && short-circuits, so when show is false the device fields are not read here.
            boolean unread = show && device.showUnRead && device.unReadCount > 0;
            dot.setVisibility(unread ? View.VISIBLE : View.GONE);
            if (unread) {
                dot.setTipsCount(device.unReadCount);
            }
        }
        // The listener is attached only when shown; a hidden button keeps whatever listener it had
        // before.
        if (show) {
            button.setOnClickListener(v -> DeviceHelper.openCustomerService(device, activity));
        }
        return show;
    }

    // ---- the camera screen's connection ----

    /** Whether the camera screen reaches its camera on the local network or the camera's access point. */
    public static boolean isLocalConnect(Activity activity) {
        // A null or non-camera activity yields false.
        return activity instanceof CameraBaseActivity && ((CameraBaseActivity) activity).isLocalConnect();
    }

    /** The play-back page of the type (2: cloud, otherwise the SD card) for the camera screen. */
    public static PlayBackBaseFragment newInstance(int playbackType, DeviceItem device, boolean animationsStart,
                                                   String webUrl, int webViewHeight, int sdCardSize) {
        // Type 2 gives the cloud page; every other value gives the SD card page.
        PlayBackBaseFragment fragment = playbackType == 2 ? new CloudPlayBackFragment() : new SdCardPlayBackFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PlayBackBaseFragment.EXT_PLAYBACK_TYPE, playbackType);
        bundle.putParcelable("ext_device_info", device);
        bundle.putBoolean(PlayBackBaseFragment.EXT_PLAYBACK_START, animationsStart);
        bundle.putString(PlayBackBaseFragment.EXT_WEBURL, webUrl);
        bundle.putInt(PlayBackBaseFragment.EXT_WEBVIEW_HEIGHT, webViewHeight);
        bundle.putInt(PlayBackBaseFragment.EXT_SDCARD_SIZE, sdCardSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Shows the player's loading state while the picture is fetched. */
    public static void showLoading(Activity activity, ACCameraPlayerView playerView) {
        if (activity != null && !activity.isFinishing() && playerView != null) {
            // Posted to the UI thread, so this may be called from a background thread; it is
            // skipped once the activity is finishing.
            activity.runOnUiThread(() -> playerView.setLoadingVisibility(View.VISIBLE));
        }
    }

    /** Has the camera screen connect its camera unless it is connected. */
    public static void connect(CameraBaseActivity activity, Camera camera) {
        // Never shows the loading state.
        connectImpl(activity, camera, false);
    }

    /** Whether the camera is connected; if not, the camera screen starts connecting it. */
    public static boolean connectEx(CameraBaseActivity activity, Camera camera) {
        // true only when already connected; false means a connection was started, or that camera
        // was null and nothing happened.
        if (camera != null && camera.isConnected()) {
            return true;
        }
        connectImpl(activity, camera, false);
        return false;
    }

    /** Connects the camera through its screen, showing the player's loading state when asked. */
    public static void connectImpl(CameraBaseActivity activity, Camera camera, boolean showLoading) {
        // A null activity or camera, or a camera already connected, leaves everything untouched.
        if (activity == null || camera == null || camera.isConnected()) {
            return;
        }
        if (showLoading) {
            // Loading is shown before connect, so the player shows it while the connection is
            // being made.
            showLoading(activity, activity.getPlayerView());
        }
        activity.connect();
    }
}

/*
 * A single shared instance whose methods mostly pass work to helpers or open screens by class name
 * through start(). The device, its source screen and other data travel as intent extras under
 * "ext_" keys. Answers about a device read the feature record kept for its uuid in
 * DeviceFeatureObjectBox or fields of the DeviceItem. Ad questions go to AdHelper, and host-facing
 * notices are only written to the log.
 */
package com.tg.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity;
import com.tg.app.activity.device.settings.DeviceSettingHelper;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AdHelper;
import com.tg.app.helper.DeviceDeleteHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.business.IAppModule;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.MessageDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The app module: what the app offers its other modules through TGBusiness (its screens, its
 * device rules and its ads), and the SDK face it shows a host app that embeds it. This build runs
 * as an app of its own, so no host has initialised it and it is no third party's app.
 * TGSdkHelper registers it at the app's start.
 */
public class TGSdk implements IAppModule {
    private static final String TAG = "TGSdk";
    /**
     * Screens are named as strings and resolved only at launch, so a name with no matching
     * activity fails when startActivity runs, not at build time.
     */
    static final String DEVICE_LIST = "com.tg.app.activity.device.DeviceListActivity";
    static final String LOCAL_DEVICE_LIST = "com.tg.app.activity.device.LocalDeviceListActivtiy";
    static final String CAMERA = "com.tg.app.activity.device.CameraViewActivity";
    static final String CAR_DEVICE = "com.tg.app.activity.CarDeviceActivity";
    static final String BLUETOOTH_SET_WIFI = "com.tg.app.activity.device.add.BluetoothDeviceSetWifiActivity";
    static final String SHARE_LIST = "com.tg.app.activity.device.settings.DeviceShareListActivity";
    static final String SIM_SETTINGS = "com.tg.app.activity.device.settings.sim.SimSettingsActivity";
    static final String MESSAGE_PLAY = "com.tg.message.msg.NewMessagePlayActivity";
    static final String MESSAGE = "com.tg.message.msg.MessageActivity";
    static final String CLOUD_PLAYBACK = "com.tg.app.activity.device.CloudPlayBackActivity";

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final TGSdk INSTANCE = new TGSdk();

    public static TGSdk getInstance() {
        return INSTANCE;
    }

    /** True once a host app has initialised the SDK; never here. */
    public boolean isInitSdk() {
        return false;
    }

    @Override
    public boolean isThirdPartyApp() {
        return false;
    }

    /** Tells the host app of an event (4: the user left the SDK's screens); with no host it is only logged. */
    @Override
    public void notifyMessage(int type, String from) {
        TGLog.i(TAG, "notifyMessage type = " + type + " from = " + from);
    }

    /**
     * Like notifyMessage, it only logs, since no host app receives events.
     */
    public void notifyThirdPartyApp(int type, String param) {
        TGLog.i(TAG, "notifyThirdPartyApp type = " + type + " param = " + param);
    }

    /**
     * Launches screen with the caller's intent as the carrier of extras and flags. A null context
     * returns without opening anything.
     */
    private static void start(Context context, String screen, Intent extras) {
        if (context == null) {
            return;
        }
        // setClassName changes and returns the same intent, so flags the caller set, such as
        // CLEAR_TOP in goToDeviceListPage, are kept.
        Intent intent = extras.setClassName(context, screen);
        // Starting an activity from a non-activity context needs NEW_TASK. For example,
        // navBluetoothDeviceSetWiFi passes the application context and gets the flag, while calls
        // with an Activity do not.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void foreground(Activity activity) {
        // Each activity that comes to the foreground is handed to AdHelper.
        AdHelper.getInstance().attachActivity(activity);
    }

    @Override
    public void onEventClickByName(String page, String name) {
        LogUtils.onEventClickByName(page, name);
    }

    @Override
    public void getDeviceIds() {
        // Only logs; no ids are fetched or returned here.
        TGLog.i(TAG, "getDeviceIds");
    }

    @Override
    public boolean canShowHotAd(Activity activity, String tag) {
        // Whether a hot-start ad may show depends only on AdHelper's hot splash check for this
        // activity.
        return AdHelper.getInstance().isHotSplashEnable(activity);
    }

    /** The page where the ad-free service is bought, or null when the config names none. */
    @Override
    public String showAdPassBuy() {
        return TGGlobalConfigHelper.getInstance().config().adPassBuyUrl;
    }

    @Override
    public int getPlayerIndex(String uuid) {
        // Looks up the feature record stored for the uuid; a device with no record gets player
        // index 0.
        DeviceFeature feature = DeviceFeatureObjectBox.queryDeviceFeature(uuid);
        return feature == null ? 0 : feature.currentPlayer;
    }

    @Override
    public int getAudioFmtSample(String uuid) {
        // Reads the stored feature for the uuid and lets DeviceFeatureHelper derive the sample
        // from it.
        return DeviceFeatureHelper.getAudioFmtSample(DeviceFeatureObjectBox.queryDeviceFeature(uuid));
    }

    /** The near lens position saved for a two-lens camera, -1 for a camera without a lens switch. */
    @Override
    public float getSwitchCameraParam(DeviceItem device) {
        // A null device also gives -1, the same as a camera without two capped-zoom lenses.
        if (device == null || !DeviceFeatureHelper.is2LensesCapZoom(DeviceFeatureObjectBox.queryDeviceFeature(device.uuid))) {
            return -1;
        }
        // The key joins a fixed prefix and the uuid, e.g. uuid "abc" gives
        // "pre_lenses_cap_zoon_near_abc". A value never saved reads as 0.
        return PreferenceUtil.getFloat(com.tg.appcommon.android.TGApplicationBase.getApplicationContext(),
                String.format("%s_%s", "pre_lenses_cap_zoon_near", device.uuid), 0);
    }

    @Override
    public String getDeviceType(DeviceItem device) {
        // A null device gives null rather than a type.
        return device == null ? null : device.device_type;
    }

    @Override
    public boolean isBatteryDevice(DeviceItem device) {
        return DeviceItemHelper.isBatteryDevice(device);
    }

    @Override
    public boolean isLockBell(DeviceItem device) {
        return DeviceItemHelper.isLockBell(device);
    }

    @Override
    public boolean isLamp(DeviceItem device) {
        // A null device counts as no lamp.
        return device != null && DeviceTypeHelper.isLamp(device.device_type);
    }

    /** A device without storage keeps its events only with a cloud service. */
    @Override
    public boolean isNoMedia(DeviceItem device) {
        // A null device gives false.
        return device != null && !device.haveStorage;
    }

    @Override
    public void saveDeviceFeature(DeviceFeature feature) {
        // A null feature is ignored and nothing is stored.
        if (feature == null) {
            return;
        }
        DeviceFeature saved = DeviceFeatureObjectBox.queryDeviceFeature(feature.uuid);
        if (saved != null) {
            // Copying the stored record's id makes the put below overwrite the record kept for
            // this uuid rather than add a second one. Without a match, the feature keeps its own
            // id.
            feature.id = saved.id;
        }
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
    }

    @Override
    public void goToDeviceListPage(Activity activity) {
        ActivityHelper.gotoDeviceListPage(activity);
    }

    @Override
    public void goToDeviceListPage(Activity activity, Bundle extras) {
        Intent intent = new Intent().putExtras(extras);
        // CLEAR_TOP closes the screens above an existing device list in the task and brings that
        // list forward. Since the context is an Activity, start adds no NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(activity, DEVICE_LIST, intent);
    }

    @Override
    public void jump2LocalDeviceListActivity(Activity activity) {
        start(activity, LOCAL_DEVICE_LIST, new Intent());
    }

    @Override
    public void gotoAddDeviceHomePage(Activity activity) {
        ActivityHelper.gotoAddDeviceHomePage(activity);
    }

    @Override
    public void showWebPopWindow(Activity activity, boolean autoClose, String url) {
        ActivityHelper.showWebPopWindow(activity, autoClose, url);
    }

    /** The app's page in the store, where the user rates it. */
    @Override
    public void openGoogleCommentPage(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the store listing through the market scheme and this package's name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TGLog.i(TAG, "no store app: " + e.getMessage());
        }
    }

    @Override
    public void shareDevice(Activity activity, long deviceId, String uuid) {
        // The share screen only needs the device id and uuid, so the rest of the settings info
        // stays at its defaults.
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = deviceId;
        settingsInfo.uuid = uuid;
        start(activity, SHARE_LIST, new Intent().putExtra("settings_ext_device_info", settingsInfo));
    }

    @Override
    public void openServePlay(Activity activity, String url, long deviceId, String uuid, int type, int from) {
        UriUtil.openServePlay(activity, url, deviceId, uuid, type, from);
    }

    @Override
    public void navBluetoothDeviceSetWiFi(String address) {
        // Uses the application context, so start adds NEW_TASK; the Bluetooth address goes under
        // device_bluetooth.
        start(com.tg.appcommon.android.TGApplicationBase.getApplicationContext(), BLUETOOTH_SET_WIFI,
                new Intent().putExtra("device_bluetooth", address));
    }

    @Override
    public void openCameraDevice(Context context, int from, DeviceItem device) {
        // context may be any Context; start adds NEW_TASK when it is not an Activity.
        start(context, CAMERA, new Intent().putExtra("ext_device_info", device).putExtra("ext_from", from));
    }

    @Override
    public void openCarDeviceActivity(Activity activity, DeviceItem device, int from) {
        start(activity, CAR_DEVICE, new Intent().putExtra("ext_device_info", device).putExtra("ext_from", from));
    }

    @Override
    public void goToCameraPage(Activity activity, DeviceItem device, int from, String title) {
        // The title rides under ext_page_num next to the device and source.
        start(activity, CAMERA, new Intent().putExtra("ext_device_info", device).putExtra("ext_from", from)
                .putExtra("ext_page_num", title));
    }

    @Override
    public void openCloudServicePage(Context context, String url, String uuid, String deviceId) {
        ActivityHelper.openCloudServicePage(context, url, uuid, deviceId);
    }

    @Override
    public void openCloudServicePage(Activity activity, DeviceItem device, String url) {
        ActivityHelper.openCloudServicePage(activity, device, url);
    }

    @Override
    public void openAiCloudServicePage(Activity activity, DeviceItem device, String serviceType, String from) {
        // Opens the AI service through the shared cloud service call, with serviceType as its last
        // argument.
        ActivityHelper.openCloudService(activity, device, DeviceSettingHelper.TYPE_AI_SERVICE, serviceType);
    }

    @Override
    public void openCarCloudServicePage(Activity activity, DeviceItem device) {
        ActivityHelper.openWebService(activity, device, DeviceSettingHelper.TYPE_CAR_SERVICE);
    }

    @Override
    public void goToSentryServicePageNew(Activity activity, String uuid, long deviceId, int type, String from, DeviceItem device) {
        // Makes the same AI service call as openAiCloudServicePage, with from in the place of
        // serviceType.
        ActivityHelper.openCloudService(activity, device, DeviceSettingHelper.TYPE_AI_SERVICE, from);
    }

    @Override
    public void onClickServeBtn(Activity activity, boolean isLive, DeviceItem device, MessageDataBean.ItemsBean message, boolean fromPlayer) {
        // Every serve button goes to the VIP service page for the device.
        ActivityHelper.openVIPService(activity, device);
    }

    @Override
    public void launchCloudServicePay(Context context, DeviceItem device) {
        // Opens the VIP service page for the device, passing the context on.
        ActivityHelper.openVIPService(context, device);
    }

    @Override
    public void launchAIorSuperAIPay(Context context, DeviceItem device) {
        // Opens the AI service as a web page for the device.
        ActivityHelper.openWebService(context, device, DeviceSettingHelper.TYPE_AI_SERVICE);
    }

    @Override
    public void goToMessageActivityByType(Activity activity, DeviceItem device, List<DeviceItem> devices, String type, Object date) {
        // String.valueOf turns the date into text, so a null date arrives as the string "null".
        Intent intent = new Intent().putExtra("ext_device_info", device).putExtra("ext_message_type", type)
                .putExtra("ext_date", String.valueOf(date));
        // The list is copied into an ArrayList because putParcelableArrayListExtra takes only that
        // type; with a null list the extra is left out.
        if (devices != null) {
            intent.putParcelableArrayListExtra("ext_device_list", new ArrayList<>(devices));
        }
        start(activity, MESSAGE, intent);
    }

    @Override
    public void goToStudyPage(Activity activity, DeviceItem device, int date) {
        // Opens the cloud playback screen with the device and the int date under ext_date.
        start(activity, CLOUD_PLAYBACK, new Intent().putExtra("ext_device_info", device).putExtra("ext_date", date));
    }

    @Override
    public void openMessagePlay(Activity activity, int from, DeviceItem device, String extra) {
        start(activity, MESSAGE_PLAY, new Intent().putExtra("ext_device_info", device).putExtra("ext_from", from)
                .putExtra("ext_device_message_tag", extra));
    }

    @Override
    public void openAiSentryMessage(Activity activity, List<MessageDataBean.ItemsBean> group, MessageDataBean.ItemsBean item,
                                    DeviceItem device, List<DeviceItem> devices, String desKey) {
        // Opens the play screen with the single event under ext_event_message and desKey under
        // ext_device_message_tag.
        Intent intent = new Intent().putExtra("ext_device_info", device).putExtra("ext_event_message", item)
                .putExtra("ext_device_message_tag", desKey);
        start(activity, MESSAGE_PLAY, intent);
    }

    @Override
    public void goToSimSettingActivity(Activity activity, DeviceItem device) {
        start(activity, SIM_SETTINGS, new Intent().putExtra("arg_device_item", device));
    }

    @Override
    public void launchFeedRecords(Context context, DeviceItem device) {
        // The feeding records address comes from the global config and opens as a cloud service
        // page.
        ActivityHelper.openCloudServicePage(context, device, TGGlobalConfigHelper.getInstance().config().getFeedingRecordsUrl());
    }

    @Override
    public void jump2DeviceSettingActivity(Activity activity, DeviceItem device, int from) {
        // Opens the settings screen through its own start method with the activity and device.
        DeviceSettingActivity.start(activity, device);
    }

    @Override
    public void jump2TemperatureHumidityActivity(Activity activity, DeviceItem device, DeviceSettingsInfo settingsInfo) {
        // Uses the device info type to reach the temperature and humidity page.
        DeviceSettingHelper.doJump(activity, DeviceSettingHelper.TYPE_DEVICE_INFO, settingsInfo, device);
    }

    @Override
    public void jump2NotificationActivity(Activity activity, DeviceItem device, DeviceSettingsInfo settingsInfo) {
        DeviceSettingHelper.doJump(activity, DeviceSettingHelper.TYPE_NOTIFICATION, settingsInfo, device);
    }

    @Override
    public void navBatteryLeftPage(Activity activity, DeviceSettingsInfo settingsInfo) {
        // Also opens the device info type, with no device item passed.
        DeviceSettingHelper.doJump(activity, DeviceSettingHelper.TYPE_DEVICE_INFO, settingsInfo, null);
    }

    @Override
    public void settingHelperDoJump(Activity activity, int whichActivity, DeviceSettingsInfo settingsInfo, DeviceItem device, String title) {
        // Passes all arguments, title included, straight to DeviceSettingHelper.
        DeviceSettingHelper.doJump(activity, whichActivity, settingsInfo, device, title);
    }

    @Override
    public void deleteLocalDevice(Activity activity, DeviceItem device) {
        // activity must be a DeviceSettingActivity, or the cast throws ClassCastException.
        DeviceDeleteHelper.INSTANCE.deleteFromLocal((DeviceSettingActivity) activity, device);
    }

    @Override
    public void deleteServerDevice(Activity activity, DeviceItem device) {
        // Same cast rule as deleteLocalDevice; the delete goes through the server path.
        DeviceDeleteHelper.INSTANCE.deleteFromServer((DeviceSettingActivity) activity, device);
    }
}

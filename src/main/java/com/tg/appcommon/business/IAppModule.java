/*
 * Declares the calls other modules make into the app module: opening its screens (device list,
 * camera, cloud and AI service pages, messages, settings), judging a DeviceItem's kind, ad checks
 * and per-uuid player and audio lookups. Callers reach the implementation through
 * TGBusiness.getAppModule, which gives null when no registered module implements this interface.
 * Only saveSwitchCameraParam has a body here; the other methods depend wholly on the registered
 * implementation.
 */
package com.tg.appcommon.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.MessageDataBean;

import java.util.List;

/**
 * What the app module offers the other modules: its screens and its app-wide state. The app
 * registers its implementation with TGModuleRouter at its start.
 */
public interface IAppModule {
    /** An activity of the app has come to the front. */
    void foreground(Activity activity);

    void onEventClickByName(String page, String name);

    void notifyMessage(int type, String from);

    void getDeviceIds();

    boolean isThirdPartyApp();

    boolean canShowHotAd(Activity activity, String tag);

    String showAdPassBuy();

    int getPlayerIndex(String uuid);

    int getAudioFmtSample(String uuid);

    /** The saved lens switch of the device, or -1 when it has none. */
    float getSwitchCameraParam(DeviceItem device);

    /** Saves the device's lens switch, where getSwitchCameraParam reads it. */
    default void saveSwitchCameraParam(String uuid, float param) {
        // The key joins a fixed prefix and the uuid with an underscore: uuid "abc" gives
        // "pre_lenses_cap_zoon_near_abc", so each device keeps its own value. It uses the
        // application context, so no activity is needed, and a null uuid gives a key ending in
        // "_null".
        PreferenceUtil.setFloat(TGApplicationBase.getApplicationContext(), String.format("%s_%s", "pre_lenses_cap_zoon_near", uuid), param);
    }

    String getDeviceType(DeviceItem device);

    boolean isBatteryDevice(DeviceItem device);

    /**
     * DeviceItem has its own isLockBell, which passes only device_type to DeviceTypeHelper; this
     * one gives the app module the whole item to decide with.
     */
    boolean isLockBell(DeviceItem device);

    boolean isLamp(DeviceItem device);

    /** The device keeps no pictures or video of its events. */
    boolean isNoMedia(DeviceItem device);

    void saveDeviceFeature(DeviceFeature feature);

    void goToDeviceListPage(Activity activity);

    /**
     * Same as the one-argument form but also passes a Bundle of extras to the device list screen.
     */
    void goToDeviceListPage(Activity activity, Bundle extras);

    void jump2LocalDeviceListActivity(Activity activity);

    void gotoAddDeviceHomePage(Activity activity);

    void showWebPopWindow(Activity activity, boolean autoClose, String url);

    void openGoogleCommentPage(Activity activity);

    void shareDevice(Activity activity, long deviceId, String uuid);

    void openServePlay(Activity activity, String url, long deviceId, String uuid, int type, int from);

    void navBluetoothDeviceSetWiFi(String address);

    void openCameraDevice(Context context, int from, DeviceItem device);

    void openCarDeviceActivity(Activity activity, DeviceItem device, int from);

    void goToCameraPage(Activity activity, DeviceItem device, int from, String title);

    void openCloudServicePage(Context context, String url, String uuid, String deviceId);

    /**
     * Overload that takes an Activity and the whole DeviceItem, where the other takes a plain
     * Context with uuid and deviceId as strings.
     */
    void openCloudServicePage(Activity activity, DeviceItem device, String url);

    void openAiCloudServicePage(Activity activity, DeviceItem device, String serviceType, String from);

    void openCarCloudServicePage(Activity activity, DeviceItem device);

    void goToSentryServicePageNew(Activity activity, String uuid, long deviceId, int type, String from, DeviceItem device);

    void onClickServeBtn(Activity activity, boolean isLive, DeviceItem device, MessageDataBean.ItemsBean message, boolean fromPlayer);

    void launchCloudServicePay(Context context, DeviceItem device);

    void launchAIorSuperAIPay(Context context, DeviceItem device);

    void goToMessageActivityByType(Activity activity, DeviceItem device, List<DeviceItem> devices, String type, Object date);

    void goToStudyPage(Activity activity, DeviceItem device, int date);

    void openMessagePlay(Activity activity, int from, DeviceItem device, String extra);

    void openAiSentryMessage(Activity activity, List<MessageDataBean.ItemsBean> group, MessageDataBean.ItemsBean item,
                             DeviceItem device, List<DeviceItem> devices, String desKey);

    void goToSimSettingActivity(Activity activity, DeviceItem device);

    void launchFeedRecords(Context context, DeviceItem device);

    void jump2DeviceSettingActivity(Activity activity, DeviceItem device, int from);

    void jump2TemperatureHumidityActivity(Activity activity, DeviceItem device, DeviceSettingsInfo settingsInfo);

    void jump2NotificationActivity(Activity activity, DeviceItem device, DeviceSettingsInfo settingsInfo);

    void navBatteryLeftPage(Activity activity, DeviceSettingsInfo settingsInfo);

    void settingHelperDoJump(Activity activity, int whichActivity, DeviceSettingsInfo settingsInfo, DeviceItem device, String title);

    void deleteLocalDevice(Activity activity, DeviceItem device);

    void deleteServerDevice(Activity activity, DeviceItem device);
}

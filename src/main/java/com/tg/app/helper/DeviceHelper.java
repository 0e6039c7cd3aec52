package com.tg.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.appbase.custom.base.DeviceNoticeBean;
import com.brirolin.feature.media.play.decoration.VideoRotation;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.ixdevex.icam.feat.device_setting.main.compat.ServiceStatusBeanCompatUtils;
import com.ixdevex.icam.feat.device_setting.main.compat.ServiceType;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.data.http.entity.OnlineServiceUrlBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.data.http.entity.TimeZoneBean;
import com.tg.network.socket.http.TGHttp;
import com.zaldefen.helper.SignalHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.objectbox.query.Query;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * What a device is and which of its services are active, read from its DeviceItem (device_type,
 * attrs, abilities, the service beans) and its stored DeviceFeature; and the openers of a
 * device's screens.
 */
public class DeviceHelper {
    static final String CAMERA_VIEW = "com.tg.app.activity.device.CameraViewActivity";
    static final String SHARE_LIST = "com.tg.app.activity.device.settings.DeviceShareListActivity";
    static final String AI_READER_COMPANION = "com.ixdevex.icam.feat.device.homepage.reader_companion.AiReaderCompanionActivity";
    static final String WECHAT = "com.tg.app.activity.device.settings.WechatNotifyActivity";
    static final String BIRD_STATISTICS = "com.tg.app.activity.device.settings.StatisticsBirdActivity";

    /** The kind of a service shown on a device card, as ServiceStatusBeanCompatUtils resolves it. */
    public enum UIServiceType {
        CLOUD, AI, LEARN, CAR, UNLIMITED_VIEWING, VIP, WXVOIP
    }

    private static boolean active(ServiceStatusBean bean) {
        return bean != null && (bean.isNormal() || bean.isAboutToExpire() || bean.isInTrial());
    }

    // ---- kinds of device ----

    public static boolean isCar(DeviceItem device) {
        return DeviceItemHelper.isCar(device);
    }

    public static boolean isLowPowerCar(DeviceItem device) {
        return DeviceItemHelper.isLowPowerCar(device);
    }

    /** A car recorder whose GPS model is known. */
    public static boolean isGPSCar(DeviceItem device) {
        return isCar(device) && !TextUtils.isEmpty(device.gps_model);
    }

    public static boolean isCarWifiDevice(DeviceItem device) {
        return isCar(device) && isWifiDevice(device);
    }

    public static boolean isLamp(DeviceItem device) {
        return device != null && DeviceTypeHelper.isLamp(device.device_type);
    }

    public static boolean isLockBell(DeviceItem device) {
        return DeviceItemHelper.isLockBell(device);
    }

    public static boolean isLpLockBell(DeviceItem device) {
        return device != null && DeviceTypeHelper.isLpLockBell(device.device_type);
    }

    public static boolean isPassiveLockBell(DeviceItem device) {
        return DeviceItemHelper.isPassiveLockBell(device);
    }

    public static boolean isPicLockBell(DeviceItem device) {
        return DeviceItemHelper.isPicLockBell(device);
    }

    public static boolean isVideoLockBell(DeviceItem device) {
        return isLockBell(device) && !isPicLockBell(device);
    }

    /** A lock bell that reaches the app through a relay. */
    public static boolean isExistLockBellRelay(DeviceItem device) {
        return isLockBell(device) && !TextUtils.isEmpty(device.tg_relay);
    }

    public static boolean isSetLockPWD(DeviceItem device) {
        return device != null && device.has_doorlock_pwd;
    }

    public static boolean isBirdFeeder(DeviceItem device) {
        return DeviceItemHelper.isBirdFeeder(device);
    }

    public static boolean is4GBirdFeederDevice(DeviceItem device) {
        return isBirdFeeder(device) && is4GDevice(device);
    }

    public static boolean isDoorBell(DeviceItem device) {
        return DeviceItemHelper.isDoorBell(device);
    }

    public static boolean isDoorBellNotSdCard(DeviceItem device) {
        return DeviceItemHelper.isDoorBellNotSdCard(device);
    }

    /** A doorbell on battery, by its type or by its attrs. */
    public static boolean isPassiveDoorBellDevice(DeviceItem device) {
        return isDoorBell(device) && DeviceItemHelper.isBatteryDevice(device);
    }

    public static boolean isActiveDoorBellDevice(DeviceItem device) {
        return isDoorBell(device) && !isPassiveDoorBellDevice(device);
    }

    public static boolean isPassiveDevice(DeviceItem device) {
        return isPassiveDoorBellDevice(device) || isPassiveLockBell(device);
    }

    public static boolean isBatteryDevice(DeviceItem device) {
        return DeviceItemHelper.isBatteryDevice(device);
    }

    public static boolean isSolar(DeviceItem device) {
        return device != null && DeviceTypeHelper.isSolar(device.attrs);
    }

    /** A low-power device, which sleeps when it is not watched. */
    public static boolean mustSleep(DeviceItem device) {
        return DeviceItemHelper.isLowPowerDevice(device);
    }

    public static boolean is4GDevice(DeviceItem device) {
        return DeviceItemHelper.is4GDevice(device);
    }

    public static boolean isWifiDevice(DeviceItem device) {
        return device != null && DeviceTypeHelper.isWifiDevice(device.device_type);
    }

    public static boolean isOnlyWifiDevice(DeviceItem device) {
        return isWifiDevice(device) && !is4GDevice(device);
    }

    /** A Wi-Fi device that watches the sitting position (its stored feature says so). */
    public static boolean isWiFiSittingDevice(DeviceItem device) {
        return isWifiDevice(device) && DeviceFeatureHelper.isSupportSittingPosition(DeviceFeatureHelper.getDeviceFeatureByDevice(device));
    }

    /** A reading companion: its stored feature watches the sitting position, whose counts its home page shows. */
    public static boolean isReadCompanionDevice(DeviceItem device) {
        return device != null && DeviceFeatureHelper.isSupportSittingPosition(DeviceFeatureHelper.getDeviceFeatureByDevice(device));
    }

    public static boolean isSupportTumble(DeviceItem device) {
        return device != null && DeviceFeatureHelper.isSupportTumble(DeviceFeatureHelper.getDeviceFeatureByDevice(device));
    }

    public static boolean supportMultiChannels(DeviceFeature feature, DeviceItem device) {
        return DeviceFeatureHelper.supportMultiChannels(feature) || DeviceItemHelper.supportMultiChannels(device);
    }

    public static boolean supportMultiChannels(DeviceItem device) {
        return DeviceItemHelper.supportMultiChannels(device);
    }

    public static boolean supportThreeWayChannels(DeviceFeature feature, DeviceItem device) {
        return DeviceFeatureHelper.supportThreeWayChannels(feature);
    }

    /** Reads the stored feature of the device. */
    public static boolean supportThreeWayChannels(DeviceItem device) {
        return device != null && DeviceFeatureHelper.supportThreeWayChannels(DeviceFeatureHelper.getDeviceFeatureByDevice(device));
    }

    public static boolean supportFourWayChannels(DeviceFeature feature, DeviceItem device) {
        return DeviceFeatureHelper.supportFourWayChannels(feature);
    }

    // ---- state ----

    public static boolean isShare(DeviceItem device) {
        return DeviceItemHelper.isShare(device);
    }

    public static boolean isOnline(DeviceItem device) {
        return device != null && device.isOnline();
    }

    /** The camera is switched off (is_open 0). */
    public static boolean isOff(DeviceItem device) {
        return device != null && device.is_open == 0;
    }

    /** Whether the server has attached a notice to the device, which its alert page shows. */
    public static boolean isAuthorization(DeviceNoticeBean notice) {
        return notice != null;
    }

    public static boolean notPreconnect(DeviceItem device) {
        return device != null && !device.isPreconnect();
    }

    /**
     * The device has no SD card: the card size it last reported (its device info, which the live
     * screen and the SD card page store) is 0; a size not read yet, or a card in error, is no answer.
     */
    public static boolean noSdcard(DeviceItem device) {
        if (device == null) {
            return false;
        }
        Query<DeviceSettingsInfo> query = ObjectBoxHelper.getDeviceSettingsInfo()
                .query(DeviceSettingsInfo_.uuid.equal(device.uuid)).build();
        DeviceSettingsInfo info;
        try {
            info = query.findFirst();
        } finally {
            query.close();
        }
        return info != null && info.total == 0;
    }

    public static boolean isSuportWechat(DeviceItem device) {
        return device != null && device.suportWechat;
    }

    public static boolean disableCalls(DeviceItem device) {
        return !DeviceItemHelper.isSupportCalls(device);
    }

    /** The SIM card is foreign: the device list gives a notice to show instead of the video. */
    public static boolean isDeviceForeignIccid(DeviceItem device) {
        return device != null && !TextUtils.isEmpty(device.foreign_iccid_notice);
    }

    /** The device has the customer service entry, as the device list keeps it. */
    public static boolean showCustomerServer(DeviceItem device) {
        return device != null && DeviceTypeStorage.showCustomerServer(TGApplicationBase.getApplicationContext(), device.uuid);
    }

    /**
     * The player's video switch (pre_settings_video_uuid_) before the user sets it: shown, as the
     * battery, signal and bitrate switches are when absent; what the device records is judged after it.
     */
    public static boolean isShowRecord(DeviceItem device, DeviceSettingsInfo settingsInfo) {
        return device != null || settingsInfo != null;
    }

    public static boolean isLifetimeTraffic(DeviceItem device) {
        return device != null && device.is_life_long_device;
    }

    /** The turn the device's picture is shown with, from its abilities as VideoRotation reads them. */
    public static int getRotation(DeviceItem device) {
        return device == null ? 0 : VideoRotation.getRotation(device.abilities);
    }

    /** The name of the access point the device (a car recorder or another camera) opens: its prefix and its uuid. */
    public static String getDeviceWifi(String uuid, boolean car) {
        return (car ? ApScanConfiguration.INSTANCE.apCarNamePrefixEndsWithUnderLine()
                : ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine()) + uuid;
    }

    public static TimeZone getTimeZone(DeviceItem device) {
        return device == null || TextUtils.isEmpty(device.timezone) ? TimeZone.getDefault() : TimeZone.getTimeZone(device.timezone);
    }

    /**
     * The device's type as the list gives it ("wifi", "sim", ...), shown under its name as the home
     * pages show theirs (the app module's getDeviceType); its model is DeviceItem.mode.
     */
    public static String getDeviceTypeName(DeviceItem device) {
        return device == null || device.device_type == null ? "" : device.device_type;
    }

    public static void setSignalImage(DeviceItem device, TextView signalView, int level) {
        SignalHelper.setSignalImage(is4GDevice(device), signalView, level);
    }

    // ---- services ----

    public static ServiceStatusBean getServer(DeviceItem device) {
        return device == null ? null : device.getServer();
    }

    public static ServiceStatusBean getCarServer(DeviceItem device) {
        return device == null ? null : device.car_server_data;
    }

    /** Cloud storage is active. */
    public static boolean hasCloudService(DeviceItem device) {
        return DeviceItemHelper.hasServe(device);
    }

    /** Days the cloud keeps recordings, 0 without cloud storage. */
    public static int getSaveDays(DeviceItem device) {
        return hasCloudService(device) ? device.server_data.save_days : 0;
    }

    /** The play back of the SD card (sdCard true) or of the cloud has something to show. */
    public static boolean hasServe(DeviceItem device, boolean sdCard) {
        return sdCard ? hasServeForSdcard(device) : hasCloudService(device);
    }

    public static boolean hasServeForSdcard(DeviceItem device) {
        return device != null && device.haveStorage;
    }

    /** A lamp's learning service: its CLOUD_SERVICE_AI, as ServiceStatusBeanCompatUtils reads it. */
    public static boolean hasLampServer(DeviceItem device) {
        return isLamp(device) && active(device.ai_server_data);
    }

    /** A lamp's learning service that also keeps recordings (save_days), so that they can be played back. */
    public static boolean hasLampServerProfessional(DeviceItem device) {
        return hasLampServer(device) && device.ai_server_data.save_days > 0;
    }

    /** A bird feeder's VIP service: its CLOUD_SERVICE_AI, as ServiceStatusBeanCompatUtils reads it. */
    public static boolean hasBirdFeederServer(DeviceItem device) {
        return isBirdFeeder(device) && active(device.ai_server_data);
    }

    public static boolean is4GServerExpired(DeviceItem device) {
        return DeviceItemHelper.is4GServiceExpired(device);
    }

    /** The SIM service of a 4G device has expired; a lifetime-traffic SIM never does. */
    public static boolean is4GExpired(DeviceItem device) {
        return is4GExpired(device, false);
    }

    /** As is4GExpired(device), with ignoreLifetime also judging lifetime-traffic devices by their SIM service. */
    public static boolean is4GExpired(DeviceItem device, boolean ignoreLifetime) {
        return is4GDevice(device) && (ignoreLifetime || !isLifetimeTraffic(device)) && is4GServerExpired(device);
    }

    public static boolean is4GBirdFeederExpired(DeviceItem device, boolean ignoreLifetime) {
        return is4GBirdFeederDevice(device) && is4GExpired(device, ignoreLifetime);
    }

    /** A 4G device that has a SIM cloud service, whatever its state. */
    public static boolean is4GSupportCloud(DeviceItem device) {
        return is4GDevice(device) && device.sim_server_data != null;
    }

    /** A 4G device whose SIM cloud service is active. */
    public static boolean is4GHasCloud(DeviceItem device) {
        return is4GSupportCloud(device) && active(device.sim_server_data);
    }

    /** Recordings are kept through the active SIM cloud service. */
    public static boolean isSupportStorage4GDevice(DeviceItem device) {
        return is4GHasCloud(device);
    }

    /** The SIM cloud service can be bought: it is not activated yet. */
    public static boolean showSupportStorage4GDevice(DeviceItem device) {
        return is4GSupportCloud(device) && device.sim_server_data.isNonactivated();
    }

    public static boolean isCarExpired(DeviceItem device) {
        return isCar(device) && device.car_server_data != null && device.car_server_data.isExpired();
    }

    /** A sentinel device: its attributes name it so ("category": "sentinel"). */
    public static boolean isSentinelDevice(DeviceItem device) {
        return DeviceItemHelper.isSentinel(device);
    }

    /**
     * A car device on the first ("primary", level "1") of its car service's levels: its live view
     * is limited by watch time and its cloud playback waits for an upgrade. Owners on a higher
     * level are judged by isCarExpired.
     */
    public static boolean isCarPrimary(DeviceItem device) {
        return isCar(device) && device.car_server_data != null && "1".equals(device.car_server_data.level);
    }

    public static boolean isFreeReceive(ServiceStatusBean bean) {
        return bean != null && bean.isFreeReceive();
    }

    /** Recordings of the last preview_days days are kept before cloud storage is bought. */
    public static boolean hasPrestore(DeviceItem device) {
        return device != null && device.server_data != null && device.server_data.preview_days > 0;
    }

    /** The day ("yyyy-MM-dd", in the device's zone) lies in the pre-store days of a device without cloud storage. */
    public static boolean inPrestore(DeviceItem device, String day) {
        if (!hasPrestore(device) || hasCloudService(device)) {
            return false;
        }
        Calendar start = dayStart(device, day);
        if (start == null) {
            return false;
        }
        Calendar first = Calendar.getInstance(getTimeZone(device));
        first.add(Calendar.DAY_OF_MONTH, -(device.server_data.preview_days - 1));
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        return !start.before(first) && start.getTimeInMillis() <= System.currentTimeMillis();
    }

    /** Second secondOfDay of the day is older than the save_seconds that pre-store lets the user watch. */
    public static boolean inPrestoreLocked(DeviceItem device, String day, long secondOfDay) {
        Calendar start = dayStart(device, day);
        if (!hasPrestore(device) || start == null) {
            return false;
        }
        long time = start.getTimeInMillis() + secondOfDay * 1000L;
        return time < System.currentTimeMillis() - device.server_data.save_seconds * 1000L;
    }

    private static Calendar dayStart(DeviceItem device, String day) {
        if (TextUtils.isEmpty(day)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(getTimeZone(device));
        Calendar calendar = Calendar.getInstance(getTimeZone(device));
        try {
            calendar.setTime(format.parse(day));
        } catch (ParseException e) {
            return null;
        }
        return calendar;
    }

    /** The kind of a service of the type ("CLOUD_SERVICE_STORAGE", ...), or null when the device has no such service. */
    public static UIServiceType getServiceType(DeviceItem device, String type) {
        ServiceType serviceType = device == null ? null : ServiceStatusBeanCompatUtils.INSTANCE.resolveServiceType(device, type);
        return serviceType == null ? null : UIServiceType.valueOf(serviceType.name());
    }

    /** The first of the device's service states whose kind is the type. */
    public static ServiceStatusBean getServiceStatusBeanByUIServiceType(DeviceItem device, UIServiceType type) {
        if (device == null || type == null || device.serviceStatusBeans == null) {
            return null;
        }
        for (ServiceStatusBean bean : device.serviceStatusBeans) {
            if (getServiceType(device, bean.getType()) == type) {
                return bean;
            }
        }
        return null;
    }

    // ---- openers ----

    /** Live view of the device; from tells the page where it was opened. */
    public static void openCameraDevice(Activity activity, int from, DeviceItem device) {
        if (activity == null || device == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, CAMERA_VIEW);
        intent.putExtra("ext_device_info", device);
        intent.putExtra("ext_from", from);
        activity.startActivity(intent);
    }

    public static void openDevice(Activity activity, DeviceItem device, int from) {
        openCameraDevice(activity, from, device);
    }

    /** The reading companion's home page, which takes the device as AiReaderCompanionActivity.start does. */
    public static void openAiCompanionDevice(Activity activity, DeviceItem device, int from, List<DeviceItem> devices) {
        if (activity != null && device != null) {
            activity.startActivity(new Intent().setClassName(activity, AI_READER_COMPANION).putExtra("arg_device_item", device));
        }
    }

    /** The share list of the device. */
    public static void clickShare(Activity activity, DeviceItem device) {
        if (activity == null || device == null) {
            return;
        }
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.deviceID = device.id;
        info.uuid = device.uuid;
        activity.startActivity(new Intent().setClassName(activity, SHARE_LIST).putExtra("settings_ext_device_info", info));
    }

    /** The cloud storage service page; from is the spm of the entrance. */
    public static void openServe(DeviceItem device, Context context, String from) {
        ActivityHelper.openCloudService(context, device, ActivityHelper.TYPE_CLOUD_SERVICE, from);
    }

    public static void onOpenServeFromClick(Context context, DeviceItem device, String from) {
        openServe(device, context, from);
    }

    /** The page of the device's AI service, at the address its service state gives. */
    public static void onServiceAiClick(Context context, DeviceItem device) {
        if (device != null && device.ai_server_data != null) {
            ActivityHelper.openCloudServicePage(context, device, device.ai_server_data.getUrl());
        }
    }

    /** The online customer service of the device, at the address the cloud gives for it. */
    public static void openCustomerService(DeviceItem device, Context context) {
        if (device == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", device.uuid);
        params.put("timezone", TimeZoneBean.getTimeZone());
        TGHttp.getInstance().getOnlineServiceUrl(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<OnlineServiceUrlBean>() {
                    @Override
                    protected void onSuccess(OnlineServiceUrlBean content) {
                        if (content != null && !TextUtils.isEmpty(content.getUrl())) {
                            ActivityHelper.openCloudServicePage(context, content.getUrl(), content.getUuid(), String.valueOf(content.getDeviceId()));
                        }
                    }
                });
    }

    /** The device's WeChat page. */
    public static void openDeviceWechat(DeviceItem device, Context context) {
        if (context != null && device != null) {
            context.startActivity(new Intent().setClassName(context, WECHAT).putExtra("ext_device_info", device));
        }
    }

    /** The feeder's bird statistics, which the page asks the cloud for by the settings' device id. */
    public static void openBirdStatService(DeviceItem device, Context context) {
        if (context != null && device != null) {
            DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
            settingsInfo.deviceID = device.id;
            settingsInfo.uuid = device.uuid;
            context.startActivity(new Intent().setClassName(context, BIRD_STATISTICS).putExtra("ext_device_info", device)
                    .putExtra("settings_ext_device_info", settingsInfo));
        }
    }
}

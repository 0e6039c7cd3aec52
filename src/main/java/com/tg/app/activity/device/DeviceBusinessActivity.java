/*
 * Shows a grid of action tiles for one device and sends a tap on a tile to the matching page or
 * service. onCreate reads the device from the intent and the event-device list from the
 * application's global object store, builds the grid, and then fills dataItems with DataItem tags
 * chosen by device type, sharing state, CameraHub's local AP flag and the device's service data.
 * The adapter shows the tiles and hands taps back to onDataItemClick, which switches on the tag,
 * logs a click event when one is set and finishes the activity. A tap on the background layout
 * also closes it.
 */
package com.tg.app.activity.device;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdevex.icam.feat.device_setting.water.WaterDetectActivity;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.feature.video.call.configure.DeviceCallSwitch;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.DeviceUpdateActivity;
import com.tg.app.activity.PassiveDeviceActivity;
import com.tg.app.activity.device.settings.DeviceSettingHelper;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.adapter.DeviceBusinessAdapter;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.AbAppUtil;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.data.http.entity.ServiceStatusData;
import com.tg.message.msg.MessageActivity;

import com.ixdevex.icam.feat.device.homepage.reader_companion.AiReaderCompanionActivity;
import java.util.ArrayList;
import java.util.List;

public class DeviceBusinessActivity extends FragmentActivity {
    public RecyclerView recyclerView;

    public DeviceBusinessAdapter businessAdapter;
    /**
     * Tiles in display order. The list is handed to the adapter in initView before it has any
     * items, so onCreate fills it afterwards and then calls notifyDataSetChanged.
     */
    public List<DataItem> dataItems = new ArrayList<>();
    public DeviceItem deviceItem;
    /**
     * Set in onCreate only when a matching cloud-storage entry is found in the device's service
     * data. It is read by the tag_cloud_service_storage click, and that tile is only added once
     * this is non-null.
     */
    public ServiceStatusData serviceStorageData;

    /**
     * Intent extra key for listMode. onCreate keeps the default false when the extra is absent.
     */
    public static final String ARGS_LIST_MODE = "args_list_mode";
    /**
     * 从列表打开时为true，主页打开时为false，用于区分数据统计事件等
     */
    public boolean listMode = false;
    /**
     * Read in onCreate from the global object store under ext_event_devices, and written back
     * under the same key just before each message page starts.
     */
    public ArrayList<DeviceItem> eventDevices;

    /**
     * Must run after onCreate has set deviceItem, because both the column count and the adapter's
     * device come from it. A shared sentinel device gets a two-column grid and every other device
     * gets three columns. Each tile tap goes to onDataItemClick.
     */
    private void initView() {
        recyclerView = findViewById(R.id.recyclerview_device_business);
        RecyclerView.LayoutManager layoutManager;
        if (DeviceHelper.isSentinelDevice(deviceItem) && deviceItem.isShare()) {
            layoutManager = new GridLayoutManager(this, 2);
        } else {
            layoutManager = new GridLayoutManager(this, 3);
        }
        ((GridLayoutManager) layoutManager).setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        businessAdapter = new DeviceBusinessAdapter(dataItems);
        recyclerView.setAdapter(businessAdapter);
        businessAdapter.setDeviceItem(deviceItem);
        businessAdapter.setOnItemClickListener(dataItem -> {
            onDataItemClick(dataItem);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_business);

        // Stretches the window to fill the screen in both directions. Taps that land on the
        // background layout rather than a tile reach onCloseClick.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        eventDevices = (ArrayList<DeviceItem>) TGApplicationBase.getInstance().getGlobalObjectT("ext_event_devices");
        listMode = getIntent().getBooleanExtra(ARGS_LIST_MODE, listMode);
        initView();

        // The order of the add calls below is the order of tiles in the grid. With a null device
        // nothing is added, so the grid stays empty and only the close listener is set.
        dataItems.clear();
        if (deviceItem != null) {
            // When CameraHub has local AP connection enabled, all type-specific tiles are skipped.
            // A non-sentinel device then gets only the common block further down (settings,
            // upgrade, customer service and so on), and a sentinel device gets no tiles at all.
            // openCarCardVideo is what turns this flag on.
            if (!CameraHub.getInstance().isEnableLocalApConnect()) {
                // Sentinel devices get alert messages, share (owners only) and settings here. The
                // common block below is skipped for them, so settings appears only once.
                if (DeviceHelper.isSentinelDevice(deviceItem) == true) {
                    dataItems.add(new DataItem(DataItem.tag_alert_message));
                    if (!deviceItem.isShare()) {
                        dataItems.add(new DataItem(DataItem.tag_share));
                    }
                    dataItems.add(new DataItem(DataItem.tag_settings));
                } else {
                    // A passive lock bell gets the second alert-message tile placed ahead of the
                    // regular one.
                    if (DeviceHelper.isPassiveLockBell(deviceItem)) {
                        dataItems.add(new DataItem(DataItem.tag_alert_message2));
                    }
                    dataItems.add(new DataItem(DataItem.tag_alert_message));
                    if (!DeviceItemHelper.isSimpleFeedDevice(deviceItem)) {
                        if (DeviceItemHelper.isTrailCam(deviceItem)) {
                            dataItems.add(new DataItem(DataItem.tag_car_video));
                        } else if (DeviceTypeHelper.isCar(deviceItem.device_type)) {
                            // The fence tile is added only for a GPS car, and for a low-power GPS
                            // car only when the page is opened from the list. For example, a
                            // low-power GPS car opened from the home card gets no fence tile,
                            // while the same car opened from the list gets one.
                            if (!DeviceHelper.isGPSCar(deviceItem) || (DeviceHelper.isLowPowerCar(deviceItem) && !listMode)) {
                            } else {
                                dataItems.add(new DataItem(DataItem.tag_electric_car_fence));
                            }

                            // A low-power car gets the camera tile instead of car video. Other
                            // cars get car track (GPS cars only) followed by car video.
                            if (DeviceHelper.isLowPowerCar(deviceItem)) {
                                dataItems.add(new DataItem(DataItem.tag_camera));
                            } else {
                                if (DeviceHelper.isGPSCar(deviceItem)) {
                                    dataItems.add(new DataItem(DataItem.tag_car_track));
                                }
                                dataItems.add(new DataItem(DataItem.tag_car_video));
                            }
                        } else if (DeviceTypeHelper.is4GDevice(deviceItem.device_type) && !DeviceHelper.is4GBirdFeederDevice(deviceItem)) {
                            if (!(deviceItem.actived == 2 || StringUtils.isEmpty(deviceItem.iccid))) {
                            }

                        } else {
                            if (!DeviceHelper.isLockBell(deviceItem) && !DeviceHelper.isLamp(deviceItem)) {
                            }
                            if (!DeviceHelper.isOnlyWifiDevice(deviceItem) && !DeviceHelper.isCarWifiDevice(deviceItem)) {
                            }

                            // A lock bell gets its share tile here, right after the alert tile.
                            // The generic share check further down leaves out lock bells so the
                            // tile is not added a second time.
                            if (DeviceHelper.isLockBell(deviceItem)) {
                                if (!deviceItem.isShare()) {
                                    dataItems.add(new DataItem(DataItem.tag_share));
                                }
                                dataItems.add(new DataItem(DataItem.tag_lock_bell_log));
                                // The call-settings tile needs both DeviceCallSwitch to report
                                // that call-setting tips should show for this uuid and calls not
                                // to be disabled for the device. The lamp and door-bell branches
                                // below repeat the same test.
                                if (DeviceCallSwitch.create(deviceItem.uuid).shouldShowCallSettingTips(this) && !DeviceHelper.disableCalls(deviceItem)) {
                                    dataItems.add(new DataItem(DataItem.tag_call_settings));
                                }
                                if (DeviceHelper.isVideoLockBell(deviceItem)) {
                                }
                            }
                            if (DeviceHelper.isLamp(deviceItem)) {
                                // 来电铃声设置
                                if (DeviceCallSwitch.create(deviceItem.uuid).shouldShowCallSettingTips(this) && !DeviceHelper.disableCalls(deviceItem)) {
                                    dataItems.add(new DataItem(DataItem.tag_call_settings));
                                }
                            }
                            if (DeviceHelper.isDoorBell(deviceItem)) {
                                if (DeviceCallSwitch.create(deviceItem.uuid).shouldShowCallSettingTips(this)
                                        && !DeviceHelper.disableCalls(deviceItem)
                                ) {
                                    dataItems.add(new DataItem(DataItem.tag_call_settings));
                                }
                            }
                        }
                    }
                    // Lamps and read-companion devices get the study tile, which opens
                    // AiReaderCompanionActivity.
                    if (DeviceHelper.isLamp(deviceItem) || DeviceHelper.isReadCompanionDevice(deviceItem)) {
                        dataItems.add(new DataItem(DataItem.tag_study));
                    }
                    // The snapshot message tile needs a read-companion device that also supports
                    // multiple channels.
                    if (DeviceHelper.isReadCompanionDevice(deviceItem) && DeviceHelper.supportMultiChannels(deviceItem)) {
                        dataItems.add(new DataItem(DataItem.tag_message_snapshot));
                    }
                    if (DeviceItemHelper.isSupportWater(deviceItem, null)) {
                        dataItems.add(new DataItem(DataItem.tag_water));
                    }

                    if (DeviceHelper.isBirdFeeder(deviceItem)) {
                        dataItems.add(new DataItem(DataItem.tag_pic_bird_service));
                    }
                    // Bird feeders and trail cams get the stats tile. The click handler uses the
                    // same two checks to pick which statistics page to open.
                    if (DeviceHelper.isBirdFeeder(deviceItem) || DeviceItemHelper.isTrailCam(deviceItem)) {
                        dataItems.add(new DataItem(DataItem.tag_bird_stats_service));
                    }

                    //  shared device don't show share option
                    if (!deviceItem.isShare() && !DeviceHelper.isLockBell(deviceItem)) {
                        // Owners of devices other than lock bells get the share tile after all the
                        // type tiles.
                        dataItems.add(new DataItem(DataItem.tag_share));
                    }
                }
            }
            // This block runs for every non-sentinel device, including when local AP connection is
            // enabled, so such devices always get a settings tile.
            if (DeviceHelper.isSentinelDevice(deviceItem) == false) {
                dataItems.add(new DataItem(DataItem.tag_settings));
                if (!deviceItem.isShare()) {
                    // The upgrade tile needs the user to own the device and is_upgrade to be
                    // exactly 1.
                    if (deviceItem.is_upgrade == 1) {
                        dataItems.add(new DataItem(DataItem.tag_upgrade));
                    }
                }
                if (DeviceHelper.showCustomerServer(deviceItem)) {
                    dataItems.add(new DataItem(DataItem.tag_customer_service));
                }

                if (DeviceHelper.isSuportWechat(deviceItem)) {
                    dataItems.add(new DataItem(DataItem.tag_wechat));
                }

                if (DeviceItemHelper.isFeedDevice(deviceItem)) {
                    dataItems.add(new DataItem(DataItem.tag_feed_history));
                }

                // The cloud-storage tile is only considered when the device opts into the Wi-Fi
                // service icon and is a Wi-Fi device. A null or empty service list leaves
                // serviceStorageData null.
                if (deviceItem.useWifiActivityServiceIcon && DeviceHelper.isWifiDevice(deviceItem)) {
                    // add cloud service business
                    if (deviceItem.serviceStatusBeans != null && !deviceItem.serviceStatusBeans.isEmpty()) {
                        // 已获取数据，直接更新
                        boolean isGetCloudStorage = false;
                        // Walks the service groups in order and stops at the first CLOUD group
                        // whose config holds an entry marked for the more menu with type
                        // CLOUD_SERVICE_STORAGE (case ignored). The flag check at the top of the
                        // outer loop ends the walk after a match, so later groups are not
                        // examined.
                        for (ServiceStatusBean serviceStatusBean : deviceItem.serviceStatusBeans) {
                            DeviceHelper.UIServiceType uiServiceType = DeviceHelper.getServiceType(deviceItem, serviceStatusBean.getType());
                            if (isGetCloudStorage) {
                                break;
                            }
                            if (uiServiceType == DeviceHelper.UIServiceType.CLOUD) {
                                if (serviceStatusBean.getConfig() != null) {
                                    List<ServiceStatusData> services = serviceStatusBean.getConfig();
                                    for (ServiceStatusData service : services) {
                                        if (service.isDeviceMore() && StringUtils.equalsIgnoreCase(service.getType(), "CLOUD_SERVICE_STORAGE")) {
                                            serviceStorageData = service;
                                            isGetCloudStorage = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The adapter receives the storage data before its tile is added. When no
                    // match was found, no tile is added.
                    if (serviceStorageData != null) {
                        businessAdapter.setServiceStatusDataForMore(serviceStorageData);
                        dataItems.add(new DataItem(DataItem.tag_cloud_service_storage));
                    }
                }
            }
        }
        findViewById(R.id.device_business_layout).setOnClickListener(this::onCloseClick);
        // Needed because dataItems was filled after the adapter was created.
        businessAdapter.notifyDataSetChanged();
    }

    /**
     * 打开客服
     */
    public void openCustomerService() {
        DeviceHelper.openCustomerService(deviceItem, this);
    }

    /**
     * 打开设备微信小程序
     */
    public void openDeviceWechat() {
        DeviceHelper.openDeviceWechat(this.deviceItem, this);
    }

    // 打开拍鸟
    public void openPicBirdService() {
        // Goes through DeviceHelper.openDeviceWechat, the same call that openDeviceWechat makes.
        DeviceHelper.openDeviceWechat(this.deviceItem, this);
    }

    public void openStatisticsService() {
        DeviceHelper.openBirdStatService(this.deviceItem, this);
    }

    // -----------------------------------------------------------------------------------------------------------------
    public final void openDeviceUpdate() {
        // Opens the update page only when is_online is exactly 1, passing the id, uuid, current
        // version and whether is_upgrade is 1. Any other value shows the offline toast instead.
        if (deviceItem.is_online == 1) {
            DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
            deviceSettingsInfo.deviceID = deviceItem.id;
            deviceSettingsInfo.uuid = deviceItem.uuid;
            deviceSettingsInfo.hasDeviceUpdate = deviceItem.is_upgrade == 1;
            deviceSettingsInfo.version = deviceItem.current_version;

            Intent intent = new Intent(getBaseContext(), DeviceUpdateActivity.class);
            intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
            startActivityForResult(intent, 100);

        } else {
            TGToast.showToast(com.appbase.custom.R.string.tips_device_offline);
        }
    }

    public final void openCarTrack() {
        TGBusiness.getCarModule().openCarTrack(this, deviceItem);
    }

    private void uploadLog(String name) {
        LogUtils.onEventClickByName("device_list", name);
    }

    /**
     * An item built from ServiceStatusData opens the device's foreignServiceHook in a browser when
     * it is set, and otherwise opens the item's URL if it has data. It then returns without
     * logging or finishing. Every tag item falls through to the optional log and finish, so the
     * activity closes after any tag tap, including unmatched tags.
     */
    public final void onDataItemClick(DataItem dataItem) {
        if (dataItem.isServerData) {
            if (!StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
                AbAppUtil.openServeByBrowser(this, deviceItem.foreignServiceHook);
            } else {
                ServiceStatusData serviceStatusData = dataItem.serviceStatusData;
                if (serviceStatusData != null) {
                    ActivityHelper.openCloudServicePage(this, deviceItem, serviceStatusData.getUrl());
                }
            }
            return;
        }
        // This stays empty for tags that never set it, such as call settings, lock-bell log, water
        // and camera, and the log call below is skipped for them.
        String clickEvent = "";
        switch (dataItem.tag) {
            case DataItem.tag_car_video:
                openCarCardVideo();
                clickEvent = "car_video";
                break;
            case DataItem.tag_car_service:
                // Overseas cars open the EU car-detail URL from the global config. All other cases
                // go through the car module's cloud service page.
                if (DeviceHelper.isCar(deviceItem) && deviceItem.isOversea()) {
                    ActivityHelper.openCloudServicePage(this, deviceItem, TGGlobalConfigHelper.getInstance().config().getServiceEyePlusEuCarDetail());
                } else {
                    openCarService();
                }
                clickEvent = "car_service";
                break;
            case DataItem.tag_car_track:
                openCarTrack();
                clickEvent = "car_track";
                break;
            case DataItem.tag_cloud_service_storage:
                // serviceStorageData is non-null here because onCreate adds this tile only after
                // it has been found.
                ActivityHelper.openCloudServicePage(this, deviceItem, serviceStorageData.getUrl());
                break;
            case DataItem.tag_cloud_service_package:
                if (DeviceItemHelper.isSuperAiService(deviceItem)) {
                    openWebService(4);
                } else {
                    openWebService(2);
                }
                clickEvent = "ai_service";
                break;
            case DataItem.tag_cloud_service_storage_old:
                // Picks the web-service type by device kind. A bird feeder that is either a 4G
                // bird feeder or a 4G device uses 3 and any other bird feeder uses 7. An active
                // door bell uses 1 and any other door bell uses 5. A lock bell uses 6. Any
                // remaining device goes to the cloud-service page instead.
                if (DeviceHelper.isBirdFeeder(deviceItem)) {
                    if (DeviceHelper.is4GBirdFeederDevice(deviceItem)
                            || (DeviceHelper.isBirdFeeder(deviceItem) && DeviceHelper.is4GDevice(deviceItem))) {
                        openWebService(3);
                    } else {
                        openWebService(7);
                    }
                } else if (DeviceHelper.isDoorBell(deviceItem)) {
                    if (DeviceHelper.isActiveDoorBellDevice(deviceItem)) {
                        openWebService(1);
                    } else {
                        openWebService(5);
                    }
                } else if (DeviceHelper.isLockBell(deviceItem)) {
                    openWebService(6);
                } else {
                    openCloudService(1, "home.more.cloudstorage");
                }
                // The analytics event name depends on listMode, which separates opens from the
                // list and from the home card.
                LogUtils.onEvent(listMode ? "Statistics_Cloudstorage_homelist_more" : "Statistics_Cloudstorage_homecard_more");
                clickEvent = "cloud_service";
                break;
            case DataItem.tag_4g_service:
                if (DeviceHelper.isBirdFeeder(deviceItem)) {
                    openWebService(8);
                } else {
                    openWebService(3);
                }
                LogUtils.onEvent(listMode ? "Statistics_4G_homelist_more" : "Statistics_4G_homecard_more");
                clickEvent = "4g_service";
                break;
            case DataItem.tag_study_service:
                openLearningAssistance();
                clickEvent = "study_service";
                break;
            case DataItem.tag_study:
                openLampTab();
                clickEvent = "study";
                break;
            case DataItem.tag_electric_car_fence:
                openElectricFence();
                clickEvent = "electric_fence";
                break;
            case DataItem.tag_upgrade:
                openDeviceUpdate();
                clickEvent = "upgrade";
                break;
            case DataItem.tag_settings:
                openSettings();
                clickEvent = "settings";
                break;
            case DataItem.tag_share:
                openShare();
                clickEvent = "share";
                break;
            case DataItem.tag_call_settings:
                DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
                deviceSettingsInfo.deviceID = deviceItem.id;
                deviceSettingsInfo.uuid = deviceItem.uuid;
                DeviceSettingHelper.doJump(this, 305, deviceSettingsInfo, deviceItem, "");
                break;
            case DataItem.tag_lock_bell_log:
                openPassiveDevice();
                break;
            case DataItem.tag_alert_message:
                // Passive lock bells and passive door bells open the passive device page instead
                // of the message list.
                if (DeviceHelper.isPassiveLockBell(deviceItem) || DeviceHelper.isPassiveDoorBellDevice(deviceItem)) {
                    openPassiveDevice();
                    clickEvent = "doorbell_message";
                } else {
                    // Opens the message list for this device with ext_message_device_enable set to
                    // false. eventDevices is first written back to the global store under the key
                    // onCreate read it from.
                    Intent alertMsgIntent = new Intent(getBaseContext(), MessageActivity.class);
                    alertMsgIntent.putExtra("ext_message_device", deviceItem);
                    alertMsgIntent.putExtra("ext_message_device_enable", false);
                    // message history
                    TGApplicationBase.getInstance().putOrReplaceGlobalObjectT("ext_event_devices", eventDevices);
                    startActivity(alertMsgIntent);
                    clickEvent = "alert_message";
                }
                break;
            case DataItem.tag_alert_message2:
                // Does the same as the non-passive alert-message branch, but without the
                // passive-device check.
                Intent alertMsgIntent2 = new Intent(getBaseContext(), MessageActivity.class);
                alertMsgIntent2.putExtra("ext_message_device", deviceItem);
                alertMsgIntent2.putExtra("ext_message_device_enable", false);
                // message history
                TGApplicationBase.getInstance().putOrReplaceGlobalObjectT("ext_event_devices", eventDevices);
                startActivity(alertMsgIntent2);
                clickEvent = "alert_message";
                break;
            case DataItem.tag_message_snapshot:
                // Same launch as the alert-message tile, plus ext_message_type set to snapshot.
                Intent intent = new Intent(getBaseContext(), MessageActivity.class);
                intent.putExtra("ext_message_device", deviceItem);
                intent.putExtra("ext_message_device_enable", false);
                // message history
                TGApplicationBase.getInstance().putOrReplaceGlobalObjectT("ext_event_devices", eventDevices);
                intent.putExtra("ext_message_type", "snapshot");
                startActivity(intent);
                clickEvent = "alert_message";
                break;
            case DataItem.tag_pic_bird_service:
                openPicBirdService();
                break;
            case DataItem.tag_bird_stats_service:
                // Bird feeders go to the bird statistics service and trail cams open a fixed
                // data-statistics path. Any other device opens nothing here, yet the activity
                // still finishes.
                if (DeviceHelper.isBirdFeeder(deviceItem)) {
                    openStatisticsService();
                } else if (DeviceItemHelper.isTrailCam(deviceItem)) {
                    // 数据统计页
                    ActivityHelper.openCloudServicePage(this, deviceItem, "webview/services/sim/animal-detection/data-statistics");
                }
                break;
            case DataItem.tag_customer_service://客户服务
                openCustomerService();
                clickEvent = "CustomerService";
                break;
            case DataItem.tag_wechat:
                openDeviceWechat();
                break;
            case DataItem.tag_water:
                WaterDetectActivity.start(this, deviceItem);
                break;
            case DataItem.tag_feed_history:
                // 打开投喂记录
                ActivityHelper.openCloudServicePage(this, deviceItem, TGGlobalConfigHelper.getInstance().config().getFeedingRecordsUrl());
                break;
            case DataItem.tag_camera:
                openCameraWithPermission();
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(clickEvent)) {
            uploadLog(clickEvent);
        }
        // The menu closes after every tag tap, whether or not a page was opened.
        this.finish();
    }

    public final void openCarService() {
        TGBusiness.getAppModule().openCarCloudServicePage(this, this.deviceItem);
    }

    public final void openPassiveDevice() {
        PassiveDeviceActivity.openSelf(this, this.deviceItem);
    }

    /**
     * A non-empty foreignServiceHook takes precedence over the type and opens in a browser.
     * openCloudService and openLearningAssistance follow the same pattern.
     */
    public final void openWebService(int type) {
        if (deviceItem != null && !StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
            AbAppUtil.openServeByBrowser(this, deviceItem.foreignServiceHook);
        } else {
            ActivityHelper.openWebService(this, deviceItem, type);
        }
    }

    public final void openCarCardVideo() {
        // With fine location granted, this turns on CameraHub's local AP connection, which hides
        // the type tiles the next time onCreate runs. It then removes the device's camera from the
        // hub and opens the device from DeviceListActivity if that activity is registered and
        // still alive, and otherwise from this activity. Without the permission it only sets
        // RESULT_PERMISSION, which the caller receives when onDataItemClick finishes the activity.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
            Activity act = TGApplicationBase.getInstance().getActivity(DeviceListActivity.class.getSimpleName());
            TGLog.d("openCarCardVideo", "activity = " + (act != null ? act.getClass().getSimpleName() : "null"));
            TGLog.i("openCarCardVideo", "setEnableLocalApConnect  true openCarCardVideo removeCamera");
            CameraHub.getInstance().setEnableLocalApConnect(true);
            if (deviceItem != null) {
                CameraHub.getInstance().removeCamera(deviceItem.uuid);
            }
            if (!AppUtil.isActivityFinishingOrDestroyed(act)) {
                DeviceHelper.openCameraDevice(act, 7, deviceItem);
            } else {
                DeviceHelper.openCameraDevice(this, 7, deviceItem);
            }
        } else {
            setResult(10);
        }
    }

    private void onCloseClick(View view) {
        this.finish();
    }

    /**
     * Result code set by openCarCardVideo when fine location is not granted.
     */
    public static final int RESULT_PERMISSION = 10;

    public final void openElectricFence() {
        TGBusiness.getCarModule().openElectricFence(this, this.deviceItem);
    }

    public final void openLampTab() {
        AiReaderCompanionActivity.start(this, deviceItem);
    }

    /**
     * The stats URL comes from the global config, with a fixed learning-assistant path used when
     * the configured URL is empty.
     */
    private void openLearningAssistance() {
        if (deviceItem != null && !StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
            AbAppUtil.openServeByBrowser(this, deviceItem.foreignServiceHook);
        } else {
            Intent intent = new Intent();
            DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
            deviceSettingsInfo.deviceID = deviceItem.id;
            deviceSettingsInfo.uuid = deviceItem.uuid;
            intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
            String url = TGGlobalConfigHelper.getInstance().getLearning_assistance_service();
            UriUtil.openServePlayImpl(this, intent, StringUtils.isEmpty(url) ? "/webview/services/ai/learning-assistant" : url, "", 0);
        }
    }

    public final void openCloudService(int type, String ACTION) {
        if (deviceItem != null && !StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
            AbAppUtil.openServeByBrowser(this, deviceItem.foreignServiceHook);
        } else {
            ActivityHelper.openCloudService(this, deviceItem, type, ACTION);
        }
    }

    /**
     * Passes the device id and uuid along to the share page. The configured share URL is used, or
     * a fixed path when it is empty.
     */
    private void openShare() {
        Intent intent = new Intent();
        DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
        deviceSettingsInfo.deviceID = deviceItem.id;
        deviceSettingsInfo.uuid = deviceItem.uuid;
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        String shareUrl = TGGlobalConfigHelper.getInstance().getShareUrl();
        UriUtil.openServePlayImpl(this, intent, StringUtils.isEmpty(shareUrl) ? "/webview/share-device" : shareUrl, "", 0);
    }

    public final void openCameraWithPermission() {
        // Without fine location, this only asks for fine and coarse location and does not open the
        // camera. onDataItemClick then finishes the activity, so the user has to tap the tile
        // again once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            DeviceHelper.openCameraDevice(this, 7, this.deviceItem);
        } else {
            PermissionUtil permissionUtil = new PermissionUtil(this);
            permissionUtil.checkPermissionFirst(null, null, true, null, null,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }

    public final void openSettings() {
        Intent intent = new Intent();
        // Hands the device and a push-origin value of 3 to the settings screen.
        intent.setClass(this, DeviceSettingsActivity.class);
        intent.putExtra("ext_device_info", deviceItem);
        intent.putExtra("ext_push_origin", 3);
        startActivity(intent);
    }

    /**
     * One grid tile. It is either one of the tag constants below, matched in onDataItemClick's
     * switch, or a server-provided service with tag -1 and isServerData set, which is handled
     * before the switch.
     */
    public static class DataItem {
        public final static int tag_car_video = 9;
        public final static int tag_car_track = 7;
        public final static int tag_cloud_service_storage = 23;
        public final static int tag_cloud_service_package = 2;
        public final static int tag_4g_service = 3;
        public final static int tag_electric_car_fence = 10;
        public final static int tag_upgrade = 8;
        public final static int tag_settings = 4;
        public final static int tag_car_service = 6;
        public final static int tag_alert_message = 0;
        public final static int tag_alert_message2 = 18;
        public final static int tag_share = 5;
        public final static int tag_study = 13;
        public final static int tag_study_service = 14;
        public final static int tag_cloud_service_storage_old = 1;
        public final static int tag_message_snapshot = 20;
        public final static int tag_call_settings = 12;
        public final static int tag_lock_bell_log = 11;
        public final static int tag_pic_bird_service = 16;//拍鸟服务
        public final static int tag_bird_stats_service = 17;//数据统计服务
        public final static int tag_customer_service = 15;//客户服务
        public final static int tag_wechat = 19;//打开小程序
        public final static int tag_water = 24;//液体检测
        public final static int tag_feed_history = 22;//投喂历史
        public final static int tag_camera = 21;//摄像头
        public boolean isServerData;
        public int tag;
        public ServiceStatusData serviceStatusData;

        public DataItem(int tag) {
            this.tag = tag;
            this.isServerData = false;
        }

        public DataItem(ServiceStatusData serviceStatusData) {
            this.tag = -1;
            this.serviceStatusData = serviceStatusData;
            this.isServerData = true;
        }
    }
}

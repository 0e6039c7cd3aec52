/*
 * Fills a device info panel with the device name, type, Wi-Fi signal and battery text, plus a
 * block of paid-service entries, and sends taps to settings or service pages. setDeviceInfo stores
 * the device item and settings info that every other method reads, so it must run before
 * setDeviceState or any click. setDeviceState picks one of four ways to build the service area.
 * Three of them fill the vertical status list from server-supplied entries. The fourth shows the
 * fixed cloud, AI, 4G and car tiles, chosen by device kind.
 */
package com.tg.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.zaldefen.helper.BatteryHelper;
import com.ixdevex.icam.core.common.util.ColorUtils;
import com.ixdevex.icam.data.devicemanage.info.model.BatteryStatusInfo;
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSignalLevel;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.device.settings.DeviceSettingHelper;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.UriUtil;
import com.tg.app.widget.ServiceStatusItem;
import com.tg.app.widget.VerticalServiceStatusList;
import com.tg.appcommon.android.AbAppUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.IconEntranceBean;
import com.tg.data.http.entity.ServiceStatusData;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoView extends LinearLayout {
    /**
     * Used as the event name for every click logged here. The other keys are passed as the value
     * that names which entry was tapped.
     */
    public static final String DEVICE_SETTINGS_KEY = "device_settings";
    public static final String CLOUD_SERVICE_KEY = "cloud_service";
    public static final String CAR_SERVICE_KEY = "car_service";
    public static final String SIM_SERVICE_KEY = "sim_service";
    public static final String AI_SERVICE_KEY = "ai_service";

    /**
     * Set by initViews. Because inflate is called with attachToRoot true, this is the view itself,
     * not the layout's top child.
     */
    public View rootView;

    public TextView signalText;
    public TextView electricQuantityText;
    public TextView deviceNameText;
    public TextView deviceNameTypeText;

    /**
     * Holds server-driven entries. setDeviceState uses it in its first three branches, and the
     * fixed tiles under serviceAllLayout only in the last.
     */
    public VerticalServiceStatusList serviceStatusList;

    /**
     * Container for the four fixed service tiles below. Only the fallback branch of setDeviceState
     * and hideFunction change its visibility.
     */
    public View serviceAllLayout;

    public View cloudServiceLayout;
    public ImageView cloudServiceIcon;
    public TextView cloudServiceText;
    public TextView cloudServiceSubText;

    public View aiServiceLayout;
    public ImageView aiServiceIcon;
    public TextView aiServiceText;
    public TextView aiServiceSubText;

    public View s4gServiceLayout;
    public ImageView s4gServiceIcon;
    public TextView s4gServiceText;
    public TextView s4gServiceSubText;

    public View carServiceLayout;
    public ImageView carServiceIcon;
    public TextView carServiceText;
    public TextView carServiceSubText;

    /**
     * Null until setDeviceInfo runs. setDeviceState returns at once while it is null, and the jump
     * methods pass it on as is.
     */
    public DeviceItem deviceItem;
    /**
     * Passed through unchanged to DeviceSettingHelper.doJump on every settings or service jump.
     */
    public DeviceSettingsInfo mDeviceSettingsInfo;

    /**
     * Code-only constructor. It inflates the layout directly.
     */
    public DeviceInfoView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Delegates with a zero default style, so the layout is inflated once, in the three-argument
     * constructor.
     */
    public DeviceInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout into this view and caches every child it later updates. Any id missing
     * from the layout leaves its field null, and the first setter that touches it will throw.
     */
    public final void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(com.tg.app.R.layout.layout_device_info, this, true);
        serviceStatusList = findViewById(com.tg.app.R.id.serverList);

        serviceAllLayout = findViewById(com.tg.app.R.id.service_all_layout);
        cloudServiceLayout = findViewById(com.tg.app.R.id.cloud_service_layout);
        cloudServiceIcon = findViewById(com.tg.app.R.id.cloud_service_icon);
        cloudServiceText = findViewById(com.tg.app.R.id.cloud_service_tv);
        cloudServiceSubText = findViewById(com.tg.app.R.id.cloud_service_tv_sub);
        aiServiceLayout = findViewById(com.tg.app.R.id.ai_service_layout);
        aiServiceIcon = findViewById(com.tg.app.R.id.ai_service_icon);
        aiServiceText = findViewById(com.tg.app.R.id.ai_service_tv);
        aiServiceSubText = findViewById(com.tg.app.R.id.ai_service_tv_sub);
        s4gServiceLayout = findViewById(com.tg.app.R.id.s4G_service_layout);
        s4gServiceIcon = findViewById(com.tg.app.R.id.s4G_service_icon);
        s4gServiceText = findViewById(com.tg.app.R.id.s4G_ervice_tv);
        s4gServiceSubText = findViewById(com.tg.app.R.id.s4G_service_tv_sub);
        carServiceLayout = findViewById(com.tg.app.R.id.car_service_layout);
        carServiceIcon = findViewById(com.tg.app.R.id.car_service_icon);
        carServiceText = findViewById(com.tg.app.R.id.car_service_tv);
        carServiceSubText = findViewById(com.tg.app.R.id.car_service_tv_sub);
        // Same lookup as findViewById, since rootView is this view.
        deviceNameText = rootView.findViewById(com.tg.app.R.id.text_setting_device_info);
        deviceNameTypeText = findViewById(com.tg.app.R.id.device_name_type);
        signalText = findViewById(com.tg.app.R.id.signal);
        electricQuantityText = findViewById(com.tg.app.R.id.electricQuantity);

        //跳转到设备设置页
        findViewById(com.tg.app.R.id.rl_settings_device_info).setOnClickListener(this::onSettingsInfoClick);
        // The settings row and the device name both lead to openDeviceSettingsPage, so the two
        // taps behave the same.
        deviceNameText.setOnClickListener(this::onDeviceNameClick);
    }

    public final void onSettingsInfoClick(View view) {
        openDeviceSettingsPage();
    }

    /**
     * Each service click passes a fixed type number to DeviceSettingHelper and a key for the click
     * log. 23 goes with the car key, 7 with cloud, 12 with AI and 18 with SIM.
     */
    public final void onCarServiceClick(Activity activity, View view) {
        jumpToService(activity, 23, CAR_SERVICE_KEY);
    }

    public final void onCloudServiceClick(Activity activity, View view) {
        LogUtils.onEvent("Statistics_Cloudstorage_set");
        jumpToService(activity, 7, CLOUD_SERVICE_KEY);
    }

    public final void onAiServiceClick(Activity activity, View view) {
        jumpToService(activity, 12, AI_SERVICE_KEY);
    }

    public final void onSimServiceClick(Activity activity, View view) {
        LogUtils.onEvent("Statistics_4G_set");
        jumpToService(activity, 18, SIM_SERVICE_KEY);
    }

    public final void onDeviceNameClick(View view) {
        openDeviceSettingsPage();
    }

    public final void openDeviceSettingsPage() {
        // Prefers a settings activity that is already open as the launch context. If none is found
        // it falls back to the application's current unfinished activity.
        Activity activity = TGApplicationBase.getInstance().getActivity(DeviceSettingsActivity.class.getSimpleName());
        if (activity == null) {
            activity = TGApplicationBase.getInstance().getNoFinishActivity();
        }
        // Type 0 is the plain settings jump, with no extra Intent, unlike jumpToService.
        DeviceSettingHelper.doJump(activity,
                0, mDeviceSettingsInfo, deviceItem);
        LogUtils.onEventClickByName(DEVICE_SETTINGS_KEY, "device_info");
    }

    /**
     * Builds an Intent that always marks the settings page as its origin, then hands it to
     * DeviceSettingHelper with the type. For example, a cloud tap gives type 7, which adds arg_spm
     * set.main.cloudstorage and logs the value cloud_service.
     */
    public final void jumpToService(Activity activity, int type, String value) {
        Intent intent = new Intent();
        intent.putExtra("cloud_service_from", "cloud_service_from_setting_page");
        // Only onCloudServiceClick passes 7 in this class, so only cloud jumps carry the spm
        // extra.
        if (type == 7)
            intent.putExtra("arg_spm", "set.main.cloudstorage");
        DeviceSettingHelper.doJump(intent, activity, type, mDeviceSettingsInfo, deviceItem, null);
        LogUtils.onEventClickByName(DEVICE_SETTINGS_KEY, value);
    }

    /**
     * Bound to the cloud tile by setAIDeviceState for lock bells, doorbells and bird feeders.
     */
    public final void onVipClick(View view) {
        ActivityHelper.openVIPService(getContext(), deviceItem);
    }

    /**
     * Bound to the cloud tile for lamps, in place of the cloud click.
     */
    public final void onStudyAssistantClick(View view) {
        openStudyAssistantService(deviceItem);
    }

    /**
     * A null level shows the failure string. Otherwise the level is formatted into the prefix
     * string's placeholder.
     */
    public void setDeviceSignalInfo(DeviceSignalLevel signalLevel) {
        if (signalLevel == null) {
            signalText.setText(R.string.device_info_wifi_strength_fail);
        } else {
            signalText.setText(com.blankj.utilcode.util.StringUtils.getString(R.string.device_info_wifi_strength_prefix, signalLevel.getSignalLevel()));
        }
    }

    /**
     * Must be called before setDeviceState, because that method and every click handler read the
     * two stored objects.
     */
    public void setDeviceInfo(DeviceItem item, DeviceSettingsInfo deviceSettingsInfo) {
        this.deviceItem = item;
        this.mDeviceSettingsInfo = deviceSettingsInfo;
        // Runs before the visibility switch below, so for a non-battery device the type label ends
        // up visible even if updateDeviceTypeName hid it.
        updateDeviceTypeName();
        // Battery devices show signal and battery lines instead of the type label. All other
        // devices show only the type label.
        if (DeviceHelper.isBatteryDevice(deviceItem)) {
            deviceNameTypeText.setVisibility(GONE);
            signalText.setVisibility(VISIBLE);
            electricQuantityText.setVisibility(VISIBLE);
        } else {
            deviceNameTypeText.setVisibility(VISIBLE);
            signalText.setVisibility(GONE);
            electricQuantityText.setVisibility(GONE);
        }
    }

    public void setDeviceBatteryInfo(BatteryStatusInfo info) {
        // A mode or quantity of -1 counts as unknown, the same as a null info, and shows the
        // failure text instead of a level.
        if (info == null || info.getMode() == -1 || info.getElectricQuantity() == -1) {
            electricQuantityText.setText(R.string.device_info_battery_fail);
        } else {
            BatteryHelper.setBattery(false, electricQuantityText, info.getMode(), info.getElectricQuantity(), true);
        }
    }

    public void setDeviceName(String deviceName) {
        deviceNameText.setText(deviceName);
    }

    /**
     * Picks the label shown under the device name. Lifetime-traffic devices get a generic smart
     * camera string, and all others get the name from DeviceHelper.
     */
    public final void updateDeviceTypeName() {
        if (deviceItem != null) {
            String typeName;
            if (DeviceHelper.isLifetimeTraffic(deviceItem)) {
                typeName = ResourcesUtil.getString(R.string.device_smart_camera);
            } else {
                typeName = DeviceHelper.getDeviceTypeName(deviceItem);
            }
            deviceNameTypeText.setText(typeName);
        } else {
            // With no device, only the label is hidden. Its previous text is left in place.
            deviceNameTypeText.setVisibility(GONE);
        }
    }

    /**
     * Builds the service area in a fixed order of precedence, and each branch returns as soon as
     * it applies. First, the device's own entrance icons. Next, stored icon entrance beans when
     * getServices is non-empty. Then server status data when useServiceIcon is set. Last, the
     * fixed tiles chosen by device kind. With a null device nothing changes.
     */
    public void setDeviceState(Activity activity) {
        if (deviceItem == null)
            return;
        if (deviceItem.hasEntranceIcon()) {
            // Every row uses a fixed dark text colour instead of a per-entry one, never shows the
            // arrow, and takes its collapsed flag and badge from the entry.
            List<ServiceStatusItem> serviceStatusItems = new ArrayList<>();
            List<com.tg.data.http.entity.IconEntranceBean> iconEntranceBeans = deviceItem.getServices();
            for (com.tg.data.http.entity.IconEntranceBean iconEntranceBean : iconEntranceBeans) {
                ServiceStatusItem serviceStatusItem = new ServiceStatusItem(
                        iconEntranceBean.getIcon(),
                        iconEntranceBean.getText(),
                        ColorUtils.parseColor("#0E1012"),
                        ColorUtils.parseColor(iconEntranceBean.backgroundColor()),
                        false,
                        iconEntranceBean.getCollapsed(),
                        iconEntranceBean.getBadge());
                serviceStatusItems.add(serviceStatusItem);
            }
            serviceStatusList.setServiceStatusData(serviceStatusItems);
            // The listener captures this same list, so a tapped position indexes the entries that
            // were drawn.
            serviceStatusList.setOnServiceStatusClickListener((position, isServerEntrance) -> openIconEntranceServiceData(iconEntranceBeans, activity, position, isServerEntrance));
            serviceStatusList.setVisibility(VISIBLE);
            return;
        }
        // Entered when getServices has items, but the rows are built from the iconEntranceBeans
        // field. If that field is null, the list is set empty and still made visible.
        if (deviceItem.getServices() != null && deviceItem.getServices().size() > 0) {
            List<ServiceStatusItem> serviceStatusItems = new ArrayList<>();
            List<com.tg.data.http.entity.IconEntranceBean> iconEntranceBeans = deviceItem.iconEntranceBeans;
            if (iconEntranceBeans != null) {
                for (com.tg.data.http.entity.IconEntranceBean iconEntranceBean : iconEntranceBeans) {
                    // Unlike the branch above, this uses each entry's own text colour.
                    ServiceStatusItem serviceStatusItem = new ServiceStatusItem(
                            iconEntranceBean.getIcon(),
                            iconEntranceBean.getText(),
                            ColorUtils.parseColor(iconEntranceBean.getTextColor()),
                            ColorUtils.parseColor(iconEntranceBean.backgroundColor()),
                            false,
                            iconEntranceBean.getCollapsed(),
                            iconEntranceBean.getBadge());
                    serviceStatusItems.add(serviceStatusItem);
                }
            }
            serviceStatusList.setServiceStatusData(serviceStatusItems);
            // openIconEntranceService reads deviceItem.iconEntranceBeans again at tap time, not
            // the list drawn here.
            serviceStatusList.setOnServiceStatusClickListener((position, isServerEntrance) -> openIconEntranceService(activity, position, isServerEntrance));
            serviceStatusList.setVisibility(VISIBLE);
            return;
        }

        if (deviceItem.useServiceIcon) {
            List<ServiceStatusData> serviceStatusDataList = deviceItem
                    .getServiceStatusDataCompat(DeviceItem.ServiceStatusSource.DEVICE_SETTING);
            // An empty or null list returns without showing anything. The fixed tiles below are
            // not used as a fallback for this case.
            if (serviceStatusDataList == null || serviceStatusDataList.isEmpty()) {
                return;
            }
            List<ServiceStatusItem> serviceStatusItems = new ArrayList<>();
            for (ServiceStatusData serviceStatusData : serviceStatusDataList) {
                // Status data controls whether the arrow shows, but it has no collapsed state or
                // badge, so those are fixed to false and null.
                ServiceStatusItem serviceStatusItem = new ServiceStatusItem(
                        serviceStatusData.getIcon(),
                        serviceStatusData.getMsg(),
                        ColorUtils.parseColor(serviceStatusData.getMsgColor()),
                        ColorUtils.parseColor(serviceStatusData.getBgColor()),
                        serviceStatusData.isRightArrowShowing(),
                        false,
                        null);
                serviceStatusItems.add(serviceStatusItem);
            }
            serviceStatusList.setServiceStatusData(serviceStatusItems);
            serviceStatusList.setOnServiceStatusClickListener((position, isServerEntrance) ->
                    openServiceStatusData(serviceStatusDataList, activity, position, isServerEntrance));
            serviceStatusList.setVisibility(VISIBLE);
            return;
        }

        // When the hub reports local AP connect, the whole tile block is hidden, but the steps
        // below still set up each tile.
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            serviceAllLayout.setVisibility(GONE);
        } else {
            serviceAllLayout.setVisibility(VISIBLE);
        }

        // Every tile starts hidden, so only the branch that matches the device kind shows one
        // again.
        cloudServiceLayout.setVisibility(GONE);
        aiServiceLayout.setVisibility(GONE);
        s4gServiceLayout.setVisibility(GONE);
        carServiceLayout.setVisibility(GONE);
        // Car devices get only the car tile.
        if (DeviceHelper.isCar(deviceItem)) {
            setCarDeviceState(activity);
        } else if (DeviceHelper.is4GDevice(deviceItem) || DeviceHelper.is4GBirdFeederDevice(deviceItem) ||
                (DeviceHelper.isBirdFeeder(deviceItem) && DeviceHelper.is4GDevice(deviceItem))) {
            // A 4G device shows its tile only if it is activated (actived equals 2) or has an
            // ICCID. Otherwise the tile stays hidden from the reset above.
            if (deviceItem.actived != 2 && StringUtils.isEmpty(deviceItem.iccid)) {
                s4gServiceLayout.setVisibility(GONE);
            } else {
                set4GDeviceState(activity);
            }
        } else if (!DeviceHelper.isPicLockBell(deviceItem)) {
            // Picture lock bells never reach this call, so all four of their tiles stay hidden.
            // For other devices the call sets cloud and AI first, and feed devices then hide part
            // of that again: simple feeders lose both tiles and other feeders lose only AI.
            setAIDeviceState(activity);
            if(DeviceItemHelper.isSimpleFeedDevice(deviceItem)){
                cloudServiceLayout.setVisibility(GONE);
                aiServiceLayout.setVisibility(GONE);
            }else if(DeviceItemHelper.isFeedDevice(deviceItem)){
                aiServiceLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Handles a tap from the status-data list. A non-empty foreignServiceHook on the device wins
     * over the entry and opens in the browser. The position must be in range for the list captured
     * when the rows were built.
     */
    public final void openServiceStatusData(List<ServiceStatusData> serviceStatusDataList,
                                       Activity activity, int position, boolean isServerEntrance) {
        ServiceStatusData serviceStatusData = serviceStatusDataList.get(position);
        if (!StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
            AbAppUtil.openServeByBrowser(activity, deviceItem.foreignServiceHook);
            return;
        }
        // Classifies the entry's type through DeviceHelper. Only the CLOUD result gets the spm
        // query appended before the cloud service page opens.
        DeviceHelper.UIServiceType uiServiceType = DeviceHelper.getServiceType(deviceItem,
                serviceStatusData.getType());
        String url = serviceStatusData.getUrl();
        if (uiServiceType == DeviceHelper.UIServiceType.CLOUD) {
            url = ActivityHelper.withQuery(url, "spm=set.main.cloudstorage");
        }
        ActivityHelper.openCloudServicePage(activity, deviceItem, url);
    }

    /**
     * Same flow as openServiceStatusData for the device's own entrance icons. Cloud is detected by
     * comparing the entry's service type with a literal instead of going through
     * DeviceHelper.getServiceType.
     */
    public final void openIconEntranceServiceData(List<IconEntranceBean> iconEntranceBeans,
                                            Activity activity, int position, boolean isServerEntrance) {
        IconEntranceBean iconEntranceBean = iconEntranceBeans.get(position);
        if (!StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
            AbAppUtil.openServeByBrowser(activity, deviceItem.foreignServiceHook);
            return;
        }
        String url = iconEntranceBean.getUrl();
        if (iconEntranceBean.getServiceType().equals("CLOUD_SERVICE_STORAGE")) {
            url = ActivityHelper.withQuery(url, "spm=set.main.cloudstorage");
        }
        ActivityHelper.openCloudServicePage(activity, deviceItem, url);
    }

    /**
     * Indexes the device's iconEntranceBeans field as it is at tap time. If the list changed since
     * the rows were drawn, the position can point at a different entry or fall outside the list.
     */
    public final void openIconEntranceService(Activity activity, int position, boolean isServerEntrance) {
        IconEntranceBean iconEntranceBean = deviceItem.iconEntranceBeans.get(position);
        if (!StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
            AbAppUtil.openServeByBrowser(activity, deviceItem.foreignServiceHook);
            return;
        }
        DeviceHelper.UIServiceType uiServiceType = DeviceHelper.getServiceType(deviceItem,
                iconEntranceBean.getServiceType());
        String url = iconEntranceBean.getUrl();
        if (uiServiceType == DeviceHelper.UIServiceType.CLOUD) {
            url = ActivityHelper.withQuery(url, "spm=set.main.cloudstorage");
        }
        ActivityHelper.openCloudServicePage(activity, deviceItem, url);
    }

    /**
     * Opens the learning-assistant service page with a minimal settings info that carries only the
     * device id and uuid.
     */
    public void openStudyAssistantService(DeviceItem deviceItem) {
        Intent intent = new Intent();
        DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
        deviceSettingsInfo.deviceID = deviceItem.id;
        deviceSettingsInfo.uuid = deviceItem.uuid;
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        // While local AP connect is on, this tap also hides the 4G tile.
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            s4gServiceLayout.setVisibility(View.GONE);
        }
        // A global config path overrides the built-in default path whenever it is non-empty.
        String studyAssistantService = TGGlobalConfigHelper.getInstance().getLearning_assistance_service();
        if (StringUtils.isEmpty(studyAssistantService))
            studyAssistantService = "/webview/services/ai/learning-assistant";
        // Casts the view's context to Activity, so this view must be inflated with an Activity
        // context or the cast throws.
        UriUtil.openServePlayImpl((Activity) getContext(), intent, studyAssistantService, "", 0);
    }

    /**
     * Shows the 4G tile and styles it by whether SIM service data is present. Lifetime-traffic
     * devices swap in cloud-video icons and label.
     */
    private void set4GDeviceState(Activity activity) {
        s4gServiceLayout.setVisibility(VISIBLE);
        String subTag;
        int subTagColor;
        Drawable drawable;
        // Local AP connect hides the tile right after it is shown, but the styling below still
        // runs.
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            s4gServiceLayout.setVisibility(GONE);
        }
        if (deviceItem.sim_server_data != null) {
            subTag = ResourcesUtil.getString(R.string.service_enabled);
            subTagColor = getResources().getColor(R.color.global_customize_main_color);
            drawable = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_4g_vip_main_color);
            // Lifetime-traffic devices with SIM data count as enabled only when 4G cloud is
            // supported. For example, SIM data present but no cloud support gives the not-enabled
            // text in gray with the gray cloud icon.
            if(DeviceHelper.isLifetimeTraffic(deviceItem)){
                if(DeviceHelper.is4GSupportCloud(deviceItem)){
                    drawable = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_main_color);
                }else {
                    subTag = ResourcesUtil.getString(R.string.service_not_enabled);
                    subTagColor = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
                    drawable = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_dark_gray);
                }
            }
        } else {
            subTag = ResourcesUtil.getString(R.string.service_not_enabled);
            subTagColor = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
            drawable = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_4g_vip_dark_gray);
            if(DeviceHelper.isLifetimeTraffic(deviceItem)){
                drawable = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_dark_gray);
            }
        }
        s4gServiceIcon.setImageDrawable(drawable);
        s4gServiceText.setTextColor(subTagColor);
        // Only lifetime-traffic and bird-feeder devices replace the title. Other devices keep the
        // title from the layout.
        if(DeviceHelper.isLifetimeTraffic(deviceItem)){
            s4gServiceText.setText(R.string.text_label_cloud_video);
        } else if (DeviceHelper.is4GBirdFeederDevice(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)){
            s4gServiceText.setText(R.string.device_4g_birdfeede);
        }
        s4gServiceSubText.setText(subTag);
        s4gServiceLayout.setOnClickListener(view -> onSimServiceClick(activity, view));
    }

    /**
     * Sets up the cloud tile and the AI tile for devices that are not cars or 4G. The icon, colour
     * and status text come from the device kind and the purchase and service-data fields. The
     * click target is switched for lamps, bells and bird feeders.
     */
    private void setAIDeviceState(Activity activity) {
        String serverText;
        int serverColor;
        Drawable serverDrawable;
        // Visibility is set before the styling, and local AP connect keeps the cloud tile hidden
        // for every device.
        if (CameraHub.getInstance().isEnableLocalApConnect()) {
            cloudServiceLayout.setVisibility(GONE);
        } else {
            cloudServiceLayout.setVisibility(VISIBLE);
        }
        // Battery devices, lock bells, lamps and bird feeders never show the AI tile. Other
        // devices show it unless local AP connect is on.
        if(DeviceHelper.isBatteryDevice(deviceItem) || DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isLamp(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)){
            aiServiceLayout.setVisibility(GONE);
        } else {
            aiServiceLayout.setVisibility(VISIBLE);
            if (CameraHub.getInstance().isEnableLocalApConnect()) {
                aiServiceLayout.setVisibility(GONE);
            }
        }
        // Lamps and bird feeders are judged only by their own service checks, never by
        // server_bought or server_data.
        if (DeviceHelper.isLamp(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)) {
            if (DeviceHelper.hasLampServer(deviceItem) || DeviceHelper.hasBirdFeederServer(deviceItem)) {
                serverText = ResourcesUtil.getString(R.string.service_enabled);
                serverColor = getResources().getColor(R.color.global_customize_main_color);
                serverDrawable = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_vip_server);
                if (DeviceHelper.isLamp(deviceItem)) {
                    serverDrawable = ResourcesUtil.getDrawable(R.drawable.ic_global_study_assistant_service_flag);
                }
            } else {
                serverText = ResourcesUtil.getString(R.string.service_not_enabled);
                serverColor = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
                serverDrawable = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_vip_no_server);
                if (DeviceHelper.isLamp(deviceItem)) {
                    serverDrawable = ResourcesUtil.getDrawable(R.drawable.ic_global_study_assistant_service_dark_gray);
                }
            }
        } else if (deviceItem.server_bought != null && deviceItem.server_bought.server == 0
                || deviceItem.server_data == null || DeviceItemHelper.isNoSDCardServer(deviceItem)) {
            // This branch is entered when server_bought says server is 0, or server_data is null,
            // or the device has no SD-card server, because && binds tighter than ||. If
            // server_bought says server is 1 but server_data is null, the text becomes extended
            // use instead of not enabled.
            serverText = ResourcesUtil.getString(R.string.service_not_enabled);
            if (deviceItem.server_bought != null && deviceItem.server_bought.server == 1) {
                serverText = ResourcesUtil.getString(R.string.extended_use);
            }
            serverColor = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
            serverDrawable = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_dark_gray);
            if (DeviceHelper.isLamp(deviceItem)) {
                serverDrawable = ResourcesUtil.getDrawable(R.drawable.ic_global_study_assistant_service_dark_gray);
            } else if (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem)) {
                serverDrawable =  DeviceHelper.isActiveDoorBellDevice(deviceItem) ? ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_dark_gray)
                        : ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_vip_no_server);
            }
        } else {
            serverText = ResourcesUtil.getString(R.string.service_enabled);
            serverColor = getResources().getColor(R.color.global_customize_main_color);
            serverDrawable = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_main_color);
            if (DeviceHelper.isLamp(deviceItem)) {
                serverDrawable = ResourcesUtil.getDrawable(R.drawable.ic_global_study_assistant_service_flag);
            } else if (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem)) {
                serverDrawable =  DeviceHelper.isActiveDoorBellDevice(deviceItem) ? ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_main_color) :
                        ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_vip_server);
            }
        }
        // The cloud click is set first. For lamps and for bells or bird feeders the later
        // setOnClickListener replaces it, since a view keeps only one listener.
        cloudServiceIcon.setImageDrawable(serverDrawable);
        cloudServiceText.setTextColor(serverColor);
        cloudServiceSubText.setText(serverText);
        cloudServiceLayout.setOnClickListener(view -> onCloudServiceClick(activity, view));
        // Only lamps, bells and bird feeders get a new title here. Other devices keep the layout's
        // title text.
        if (DeviceHelper.isLamp(deviceItem)) {
            cloudServiceText.setText(R.string.txt_study_assistant_service);
            cloudServiceLayout.setOnClickListener(this::onStudyAssistantClick);
        } else if (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem)
                || DeviceHelper.isBirdFeeder(deviceItem)) {
            cloudServiceText.setText(R.string.txt_vip);
            if(DeviceHelper.isActiveDoorBellDevice(deviceItem)){
                cloudServiceText.setText(R.string.text_label_cloud_video);
            }
            cloudServiceLayout.setOnClickListener(this::onVipClick);
        }

        int aiServiceTextColor;
        String aiServiceTextV;
        Drawable aiDrawable;
        // Precedence again groups this as (server_bought present with ai_server 0) or no AI data.
        // A device with AI data but with ai_server 0 still shows not enabled.
        if (deviceItem.server_bought != null && deviceItem.server_bought.ai_server == 0 || deviceItem.ai_server_data == null) {
            aiServiceTextColor = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
            aiServiceTextV = ResourcesUtil.getString(R.string.service_not_enabled);
            aiDrawable = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_ai_service_dark_gray);
        } else {
            aiServiceTextColor = getResources().getColor(R.color.global_customize_main_color);
            aiServiceTextV = ResourcesUtil.getString(R.string.service_enabled);
            aiDrawable = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_ai_service_main_color);
        }
        aiServiceIcon.setImageDrawable(aiDrawable);
        aiServiceText.setTextColor(aiServiceTextColor);
        aiServiceSubText.setText(aiServiceTextV);
        aiServiceLayout.setOnClickListener(view -> onAiServiceClick(activity, view));
    }

    /**
     * Shows the car tile, styled by whether car service data is present, and routes taps to the
     * car service jump.
     */
    private void setCarDeviceState(Activity activity) {
        carServiceLayout.setVisibility(VISIBLE);
        String carServerStr;
        int carServerStrColor;
        Drawable carDrawable;
        if (deviceItem.car_server_data != null) {
            carServerStr = ResourcesUtil.getString(R.string.service_enabled);
            carServerStrColor = getResources().getColor(R.color.global_customize_main_color);
            carDrawable = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_car_vip_main_color);
        } else {
            carServerStrColor = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
            carServerStr = ResourcesUtil.getString(R.string.service_not_enabled);
            carDrawable = ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_car_vip_dark_gray);
        }
        carServiceIcon.setImageDrawable(carDrawable);
        carServiceText.setTextColor(carServerStrColor);
        carServiceSubText.setText(carServerStr);
        carServiceLayout.setOnClickListener(view -> onCarServiceClick(activity, view));
    }

    /**
     * Hides both service areas. A later setDeviceState call can make either one visible again.
     */
    public void hideFunction() {
        serviceAllLayout.setVisibility(GONE);
        serviceStatusList.setVisibility(GONE);
    }
}

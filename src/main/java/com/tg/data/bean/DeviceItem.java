/*
 * Public fields hold the device's list data, and Gson fills them by name. Helper methods read
 * those fields: status checks compare integer flags with fixed codes, kind checks pass device_type
 * or attrs to DeviceTypeHelper, and service helpers search the entrance icons and service-status
 * lists. Parceling writes the whole object as one Gson JSON string, so a new field travels between
 * screens without extra parcel code. setResolutionFullTag copies the full-size tags from the
 * stored DeviceFeature with the same uuid.
 */
package com.tg.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import android.text.TextUtils;

import com.appbase.custom.base.DeviceNoticeBean;
import com.brirolin.core.data.structure.Device;
import com.appbase.custom.base.ServiceBought;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.IconEntranceBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.data.http.entity.ServiceStatusData;

import java.util.ArrayList;
import java.util.List;

/**
 * One device of the account, as the device list returns it; stored in the ObjectBox box of
 * DeviceItem and handed between screens as a Parcelable.
 */
public class DeviceItem implements Parcelable {

    /** Where a list of service states is shown. */
    public enum ServiceStatusSource {
        DEVICE_CARD, DEVICE_SETTING
    }

    public long id;
    public String uuid;
    public String name;
    public String device_type;
    public String image_path;
    public String password;
    public String des_key;
    public String desKey;
    public String iccid;
    public String timezone;
    public String attrs;
    public String ext_attrs;
    public String abilities;
    public String current_version;
    public String current_version_code;
    public String firmware_id;
    public String p2p_id;
    public String p2p_type;
    public String category;
    public String connectWay;
    public String spName;
    public String gps_model;
    public String tg_relay;
    public String foreignServiceHook;
    public String foreign_iccid_notice;
    public String orderUrl;
    /** The model name shown in the device info. */
    public String mode;
    /** 1 when the camera is switched on. */
    public int is_open = 1;
    /**
     * Only the exact value 1 counts as online in isOnline; every other value reads as offline.
     */
    public int is_online;
    public int is_upgrade;
    public int upgradeStatus;
    public int update_status;
    public int actived;
    public int notice;
    public int itemType;
    public int qoe;
    public int charging;
    public int low_battery;
    public int unReadCount;
    public int orderId;
    public int showMsgCount;
    /**
     * Zero until setResolutionFullTag copies them from the stored DeviceFeature, which packs width
     * and height into one int.
     */
    public int sdFullTag;
    public int hdFullTag;
    public int randomAd;
    /** 1 when the device is shared with this account rather than owned by it. */
    public int is_share;
    public long callTime;
    public long start_time;
    public boolean haveStorage;
    public boolean show_cloud_video;
    public boolean support_wxvoip;
    public boolean suportWechat;
    public boolean showUnRead;
    public boolean has_doorlock_pwd;
    public boolean tgwebrtc2;
    public boolean is_life_long_device;
    public boolean disable_card_video;
    public boolean useServiceIcon;
    public boolean useWifiActivityServiceIcon;
    public boolean oversea;
    public boolean preconnect;
    public ServiceStatusBean server_data;
    public ServiceStatusBean sim_server_data;
    public ServiceStatusBean car_server_data;
    public ServiceStatusBean ai_server_data;
    public TheaterEntrance theaterEntrance;
    public ServiceBought server_bought;
    public DeviceNoticeBean device_notice;
    /**
     * The older service list, read by getServiceStatusDataCompat when the per-source lists are
     * empty, and by isHasCloudSentryServerFlag.
     */
    public List<ServiceStatusBean> serviceStatusBeans = new ArrayList<>();
    public List<ServiceStatusData> serviceStatusOfDeviceCard = new ArrayList<>();
    public List<ServiceStatusData> serviceStatusOfDeviceSetting = new ArrayList<>();
    public List<ServiceStatusData> serviceStatusOfDeviceListTop = new ArrayList<>();
    public List<IconEntranceBean> iconEntranceBeans = new ArrayList<>();

    public DeviceItem() {
    }

    public DeviceItem(String uuid) {
        this.uuid = uuid;
    }

    /** A copy of every field of item. */
    public DeviceItem(DeviceItem item) {
        Gson gson = new Gson();
        // The JSON round trip builds new nested objects, so changing the copy's lists or beans
        // leaves item untouched. item must not be null: copy would then be null and f.get would
        // throw NullPointerException.
        DeviceItem copy = gson.fromJson(gson.toJson(item), DeviceItem.class);
        for (java.lang.reflect.Field f : DeviceItem.class.getFields()) {
            // Every instance field here is public, so getFields reaches them all; static fields
            // such as CREATOR are skipped.
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                try {
                    f.set(this, f.get(copy));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    public boolean isShare() {
        // The default 0 reads as owned.
        return is_share == 1;
    }

    public boolean isOnline() {
        return is_online == 1;
    }

    public boolean isOversea() {
        return oversea;
    }

    public boolean isPreconnect() {
        return preconnect;
    }

    public boolean getPreconnect() {
        return preconnect;
    }

    public String getConnectWay() {
        return connectWay;
    }

    public boolean isLockBell() {
        return DeviceTypeHelper.isLockBell(device_type);
    }

    public boolean is4GDevice() {
        return DeviceTypeHelper.is4GDevice(device_type);
    }

    public boolean isPassiveDoorBellDevice() {
        // Both tests must hold: a doorbell by device_type and a battery device by attrs, as
        // DeviceTypeHelper judges them.
        return DeviceTypeHelper.isDoorBell(device_type) && DeviceTypeHelper.isBattery(attrs);
    }

    public DeviceNoticeBean getDevice_notice() {
        return device_notice;
    }

    public ServiceStatusBean getServer() {
        return server_data;
    }

    public ServiceStatusBean getSimServerData() {
        return sim_server_data;
    }

    public List<IconEntranceBean> getServices() {
        return iconEntranceBeans;
    }

    public boolean hasEntranceIcon() {
        // A null list and an empty list both mean no entrance icon.
        return iconEntranceBeans != null && !iconEntranceBeans.isEmpty();
    }

    /** The service entrance of the given service type, or null. */
    public IconEntranceBean findService(String serviceType) {
        if (iconEntranceBeans != null) {
            for (IconEntranceBean bean : iconEntranceBeans) {
                // The first bean with a matching type wins. TextUtils.equals treats two nulls as
                // equal, so a null serviceType matches the first bean that has no service type.
                if (TextUtils.equals(bean.getServiceType(), serviceType)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public boolean isAiSummaryServiceExpired() {
        IconEntranceBean service = findService("CLOUD_SERVICE_AI_SUMMARY");
        // Gives false when the device has no AI summary entrance at all, so a missing service
        // never counts as expired.
        return service != null && service.isExpired();
    }

    /** True when every entrance icon is folded away. */
    public boolean collapsed() {
        if (!hasEntranceIcon()) {
            // With no icons the result is false, so an empty list never counts as folded.
            return false;
        }
        for (IconEntranceBean bean : iconEntranceBeans) {
            if (!bean.getCollapsed()) {
                return false;
            }
        }
        return true;
    }

    /** The service states for the source, or those of the older service list when none came. */
    public List<ServiceStatusData> getServiceStatusDataCompat(ServiceStatusSource source) {
        // Any source other than DEVICE_CARD, null included, reads the device-setting list.
        List<ServiceStatusData> list = source == ServiceStatusSource.DEVICE_CARD ? serviceStatusOfDeviceCard : serviceStatusOfDeviceSetting;
        if (list != null && !list.isEmpty()) {
            // The stored list is returned as is, not copied, so a caller that changes it changes
            // this item.
            return list;
        }
        // Example: two older beans whose configs hold 2 and 3 entries give a new list of 5, in
        // bean order. A bean without a config adds nothing, and with no beans the result is an
        // empty new list.
        List<ServiceStatusData> compat = new ArrayList<>();
        if (serviceStatusBeans != null) {
            for (ServiceStatusBean bean : serviceStatusBeans) {
                if (bean.getConfig() != null) {
                    compat.addAll(bean.getConfig());
                }
            }
        }
        return compat;
    }

    /** The device's services include cloud storage (which also keeps its AI sentry clips). */
    public boolean isHasCloudSentryServerFlag() {
        if (serviceStatusBeans != null) {
            for (ServiceStatusBean bean : serviceStatusBeans) {
                // The type is matched ignoring case, null beans are skipped, and the first match
                // returns true.
                if (bean != null && "CLOUD_SERVICE_STORAGE".equalsIgnoreCase(bean.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Takes the full-size tags of the stored feature of this device. */
    public void setResolutionFullTag() {
        // Queries ObjectBox on the calling thread; when no feature is stored for the uuid, the
        // current tags stay as they were.
        DeviceFeature feature = DeviceFeatureObjectBox.queryDeviceFeature(uuid);
        if (feature != null) {
            sdFullTag = feature.sdFullTag;
            hdFullTag = feature.hdFullTag;
        }
    }

    public String generateString() {
        return "DeviceItem{id=" + id + ", uuid=" + uuid + ", name=" + name + ", device_type=" + device_type
                + ", is_open=" + is_open + ", is_online=" + is_online + ", attrs=" + attrs + "}";
    }

    @Override
    public String toString() {
        return generateString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole item, lists and nested beans included, goes as one JSON string, which the
        // creator below reads back.
        dest.writeString(new Gson().toJson(this));
    }

    /** The physical camera is switched off (is_open 2). */
    public boolean isPhysicalCameraClose() {
        return is_open == 2;
    }

    /** The basic facts of the device that its media and camera connection need. */
    public static Device createBasicDevice(DeviceItem item) {
        // Only id, uuid and abilities go into the Device; every other field is left behind.
        return new Device(item.id, item.uuid, item.abilities);
    }

    public static final Creator<DeviceItem> CREATOR = JsonParcel.creator(DeviceItem.class);
}

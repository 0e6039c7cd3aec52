/*
 * Hands out ObjectBox boxes, most of them opened with boxFor on the store from ObjectBoxHelper. It
 * also writes per-device records by first removing every row whose uuid matches and then putting
 * the new rows. As a result, a device never keeps rows from an earlier write. The remove and the
 * put are separate calls, with no transaction shown around them.
 */
package com.tg.app.util;

import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.bean.DevicePresetPoints_;
import com.tg.app.bean.DeviceReboot;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.bean.WifiItem;
import com.tg.app.bean.WifiItem_;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.data.http.entity.GetOsdRespBean;
import com.tg.data.http.entity.GetOsdRespBean_;
import com.tg.data.http.entity.OsdItem;

import io.objectbox.Box;

import java.util.List;

/**
 * The app's ObjectBox boxes, and the writes that replace a device's stored record.
 */
public class ObjectBoxUtil {

    public static Box<DeviceItem> getDeviceItem() {
        return ObjectBoxHelper.getBoxStore().boxFor(DeviceItem.class);
    }

    /**
     * Unlike its neighbours, this box comes straight from ObjectBoxHelper rather than from boxFor
     * here.
     */
    public static Box<DeviceSettingsInfo> getDeviceSettingsInfo() {
        return ObjectBoxHelper.getDeviceSettingsInfo();
    }

    public static Box<FirmwareUpgrade> getFirmwareUpgrade() {
        return ObjectBoxHelper.getBoxStore().boxFor(FirmwareUpgrade.class);
    }

    public static Box<GetOsdRespBean> getGetOsdRespBean() {
        return ObjectBoxHelper.getBoxStore().boxFor(GetOsdRespBean.class);
    }

    public static Box<OsdItem> getOsdItem() {
        return ObjectBoxHelper.getBoxStore().boxFor(OsdItem.class);
    }

    /** Stores config as the only OSD config of its device, and its items. */
    public static void updateSodRespBeanBox(GetOsdRespBean config) {
        if (config == null) {
            return;
        }
        Box<GetOsdRespBean> box = getGetOsdRespBean();
        // Deletes every config already stored for this uuid, so the put below leaves a single
        // config per device rather than adding another row.
        box.query(GetOsdRespBean_.uuid.equal(config.uuid)).build().remove();
        box.put(config);
        // Items go into their own OsdItem box. A null or empty list writes nothing there.
        if (config.items != null && !config.items.isEmpty()) {
            getOsdItem().put(config.items);
        }
    }

    /** The preset points stored for the device uuid. */
    public static List<DevicePresetPoints> getDevicePresetPoints(String uuid) {
        return ObjectBoxHelper.getBoxStore().boxFor(DevicePresetPoints.class)
                .query(DevicePresetPoints_.uuid.equal(uuid)).build().find();
    }

    /** Stores list as the only preset points of the device uuid. */
    public static void saveDevicePresetPoints(List<DevicePresetPoints> list, String uuid) {
        Box<DevicePresetPoints> box = ObjectBoxHelper.getBoxStore().boxFor(DevicePresetPoints.class);
        // The remove runs even when list is null or empty, so saving an empty list clears the
        // device's stored points.
        box.query(DevicePresetPoints_.uuid.equal(uuid)).build().remove();
        if (list != null && !list.isEmpty()) {
            box.put(list);
        }
    }

    public static Box<WifiItem> getWifiItem() {
        return ObjectBoxHelper.getBoxStore().boxFor(WifiItem.class);
    }

    /** The password saved for the Wi-Fi network ssid, or null. */
    public static String getPassword(String ssid) {
        // The WifiItem uuid field is matched against the ssid. findFirst gives null when nothing
        // matches, which the next line turns into a null password.
        WifiItem item = getWifiItem().query(WifiItem_.uuid.equal(ssid)).build().findFirst();
        return item == null ? null : item.password;
    }

    public static Box<DeviceReboot> getDeviceReboot() {
        return ObjectBoxHelper.getBoxStore().boxFor(DeviceReboot.class);
    }
}

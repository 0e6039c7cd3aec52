/*
 * Lazily opens one process-wide ObjectBox store and hands out its box of DeviceSettingsInfo
 * records.
 */
package com.tg.data.helper;

import com.tg.data.bean.DeviceSettingsInfo;

import io.objectbox.Box;
import io.objectbox.BoxStore;

/** Holds the app's ObjectBox store and hands out its boxes. */
public class ObjectBoxHelper {
    private static BoxStore boxStore;

    /**
     * Synchronized so that two first callers cannot both see null and open two stores.
     */
    public static synchronized BoxStore getBoxStore() {
        if (boxStore == null) {
            boxStore = new BoxStore();
        }
        return boxStore;
    }

    public static Box<DeviceSettingsInfo> getDeviceSettingsInfo() {
        return getBoxStore().boxFor(DeviceSettingsInfo.class);
    }
}

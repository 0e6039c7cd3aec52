package com.tg.data.bean;

import com.tg.data.helper.ObjectBoxHelper;

import io.objectbox.Box;

/** The ObjectBox box of device features. */
public class DeviceFeatureObjectBox {

    public static Box<DeviceFeature> getDeviceFeature() {
        return ObjectBoxHelper.getBoxStore().boxFor(DeviceFeature.class);
    }

    public static DeviceFeature queryDeviceFeature(String uuid) {
        return getDeviceFeature().query(DeviceFeature_.uuid.equal(uuid)).build().findFirst();
    }
}

/*
 * Gets the DeviceFeature box from the shared BoxStore and finds one device's feature by uuid.
 */
package com.tg.data.bean;

import com.tg.data.helper.ObjectBoxHelper;

import io.objectbox.Box;
import io.objectbox.query.Query;

/** The ObjectBox box of device features. */
public class DeviceFeatureObjectBox {

    public static Box<DeviceFeature> getDeviceFeature() {
        return ObjectBoxHelper.getBoxStore().boxFor(DeviceFeature.class);
    }

    public static DeviceFeature queryDeviceFeature(String uuid) {
        // findFirst gives null when no feature is stored for the uuid; the finally block closes
        // the query either way.
        Query<DeviceFeature> query = getDeviceFeature().query(DeviceFeature_.uuid.equal(uuid)).build();
        try {
            return query.findFirst();
        } finally {
            query.close();
        }
    }
}

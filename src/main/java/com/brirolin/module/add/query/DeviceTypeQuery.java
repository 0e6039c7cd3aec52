/*
 * Passes a uuid to the app's binding DeviceTypeQuery and turns its answer into this module's
 * callback. A bean with a type gives onSuccess with that type. A bean without one, and the inner
 * onUuidNotFound, both give onUuidNotFound. Errors pass through with their code and message.
 */
package com.brirolin.module.add.query;

import com.brirolin.feature.data.structure.DeviceTypeBean;

/**
 * The type of the device with the given uuid, as its name: the app's device type query
 * (com.tg.app.activity.device.binding.DeviceTypeQuery) with only the type handed on.
 */
public class DeviceTypeQuery {

    public interface Callback {
        void onSuccess(String deviceType);

        void onError(int errorCode, String errorMsg);

        void onUuidNotFound();
    }

    public static DeviceTypeQuery create() {
        return new DeviceTypeQuery();
    }

    public void request(String uuid, Callback callback) {
        com.tg.app.activity.device.binding.DeviceTypeQuery.create().request(uuid,
                new com.tg.app.activity.device.binding.DeviceTypeQuery.Callback() {
                    @Override
                    public void onSuccess(DeviceTypeBean bean) {
                        // A successful answer with a null device type is handled like an unknown
                        // uuid, so onSuccess never receives null.
                        if (bean.getDevice_type() == null) {
                            callback.onUuidNotFound();
                        } else {
                            callback.onSuccess(bean.getDevice_type());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        callback.onError(errorCode, errorMsg);
                    }

                    @Override
                    public void onUuidNotFound() {
                        callback.onUuidNotFound();
                    }
                });
    }
}

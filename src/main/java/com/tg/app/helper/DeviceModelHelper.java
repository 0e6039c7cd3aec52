package com.tg.app.helper;

import com.brirolin.core.backend.service.request.Http;
import com.tg.data.http.entity.DeviceModelBean;

/** The model of a device (and, for a car recorder, its GPS model), as the cloud knows it. */
public class DeviceModelHelper {

    public interface DeviceModelListener {
        /** The model, or null when the cloud could not be asked. */
        void onDeviceModel(DeviceModelBean bean);
    }

    public static void getDeviceModel(long deviceId, DeviceModelListener listener) {
        Http.create().path("/app/device/model").param("device_id", deviceId)
                .post(response -> listener.onDeviceModel(response.isSuccess() ? response.parse(DeviceModelBean.class) : null));
    }

    public static String getModel(DeviceModelBean bean) {
        return bean == null ? null : bean.model;
    }

    /** Recording scales the picture to 1080p for the model: no model is named so, and the player is given none. */
    public static boolean isMustConvert(DeviceModelBean bean) {
        return false;
    }
}

package com.brirolin.module.add.bind;

import com.brirolin.core.backend.service.request.Http;
import com.tg.data.http.entity.TimeZoneBean;
import com.tg.data.http.entity.BindDeviceBean;

/**
 * Binds a device to the signed-in account by its uuid. The server's error code reaches onError;
 * a call that failed before the server answered is reported as -200 with its message.
 */
public class DeviceBinding {

    public interface Callback {
        void onSuccess(BindDeviceBean bean);

        void onError(int code, String msg);
    }

    public static DeviceBinding create() {
        return new DeviceBinding();
    }

    public void request(String uuid, Callback callback) {
        request(uuid, null, callback);
    }

    /** addType: how the device was found ("scan", "lan"). */
    public void request(String uuid, String addType, Callback callback) {
        Http.Builder request = Http.create().path("/app/device/bind").param("uuid", uuid)
                .param("tz", TimeZoneBean.getTimeZone());
        if (addType != null) {
            request.param("add_type", addType);
        }
        request.post(response -> {
            if (response.isSuccess()) {
                callback.onSuccess(response.parse(BindDeviceBean.class));
            } else {
                int code = response.getCode() == null || response.getCode() == -1 ? -200 : response.getCode();
                callback.onError(code, response.getMessage());
            }
        });
    }
}

package com.tg.app.activity.device.binding;

import com.brirolin.core.backend.service.request.Http;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.tg.app.TGErrorCode;

/**
 * Asks the cloud for the type of the device with the given uuid. An illegal uuid, or no answer
 * for it, is reported as onUuidNotFound; other failures as onError.
 */
public class DeviceTypeQuery {

    public interface Callback {
        void onSuccess(DeviceTypeBean bean);

        void onError(int errorCode, String errorMsg);

        void onUuidNotFound();
    }

    public static DeviceTypeQuery create() {
        return new DeviceTypeQuery();
    }

    public void request(String uuid, Callback callback) {
        Http.create().path("/app/device/type").param("uuid", uuid).post(response -> {
            DeviceTypeBean bean = response.isSuccess() ? response.parse(DeviceTypeBean.class) : null;
            if (bean != null) {
                callback.onSuccess(bean);
            } else if (response.isSuccess() || (response.getCode() != null && response.getCode() == TGErrorCode.ERROR_CODE_UUID_ILLEGAL)) {
                callback.onUuidNotFound();
            } else {
                callback.onError(response.getCode() == null ? -1 : response.getCode(), response.getMessage());
            }
        });
    }
}

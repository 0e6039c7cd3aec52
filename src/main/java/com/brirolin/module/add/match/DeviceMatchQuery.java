package com.brirolin.module.add.match;

import com.brirolin.core.backend.service.request.Http;
import com.tg.data.http.entity.DeviceMatchBean;

/**
 * Asks the cloud whether the device that was handed a bind token (or a 4G device by its uuid)
 * has come online and reported it; the cloud then binds it to the account and answers with it.
 * Until then onError gets the server's code.
 */
public class DeviceMatchQuery {

    public interface Callback {
        void onSuccess(DeviceMatchBean match);

        void onError(int code, String msg);
    }

    public static DeviceMatchQuery create() {
        return new DeviceMatchQuery();
    }

    public void request(String bindToken, Callback callback) {
        Http.create().path("/app/device/match").param("bind_token", bindToken).post(response -> {
            if (response.isSuccess()) {
                callback.onSuccess(response.parse(DeviceMatchBean.class));
            } else {
                callback.onError(response.getCode() == null ? -1 : response.getCode(), response.getMessage());
            }
        });
    }
}

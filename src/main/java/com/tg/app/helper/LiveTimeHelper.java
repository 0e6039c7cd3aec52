package com.tg.app.helper;

import com.brirolin.core.backend.service.request.Http;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * Asks the cloud from which moment (epoch seconds) each device may be watched live or called
 * again, on the path and with the "uuid" list ("id1,id2,") the app's other device queries use.
 */
public class LiveTimeHelper {

    public interface LiveTimeListener<T> {
        void onSuccess(T content);

        void onError(int errorCode, String errorInfo);
    }

    public static void getLiveTime(List<String> uuids, LiveTimeListener<HashMap<String, Long>> listener) {
        StringBuilder uuid = new StringBuilder();
        for (String id : uuids) {
            uuid.append(id).append(',');
        }
        Http.create().path("/app/v1/device/live-time").param("uuid", uuid.toString()).post(response -> {
            if (response.isSuccess()) {
                listener.onSuccess(response.parse(new TypeToken<HashMap<String, Long>>() {
                }.getType()));
            } else {
                Integer code = response.getCode();
                listener.onError(code == null ? -1 : code, String.valueOf(response.getMessage()));
            }
        });
    }
}

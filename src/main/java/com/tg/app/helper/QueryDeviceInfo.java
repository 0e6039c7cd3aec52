package com.tg.app.helper;

import com.brirolin.core.backend.service.request.Http;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tg.data.bean.DeviceListResp;

import java.util.ArrayList;
import java.util.List;

/** Looks the given devices up in the account's device list on the cloud, as a device add ends. */
public class QueryDeviceInfo {

    public interface QueryDeviceInfoListener {
        /** The devices found, or null when the cloud could not be asked. */
        void onResult(DeviceListResp response);
    }

    public static void queryDeviceInfo(List<String> uuids, QueryDeviceInfoListener listener) {
        Http.create().path("/app/device/list").param("page", 1).param("limit", 100).post(response -> {
            JsonObject data = response.isSuccess() ? response.asJsonObject() : null;
            if (data == null || !data.has("devices")) {
                listener.onResult(null);
                return;
            }
            List<DeviceListResp.Device> all = new Gson().fromJson(data.get("devices"),
                    new TypeToken<List<DeviceListResp.Device>>() {
                    }.getType());
            DeviceListResp found = new DeviceListResp();
            found.list = new ArrayList<>();
            for (DeviceListResp.Device device : all) {
                if (uuids.contains(device.uuid)) {
                    found.list.add(device);
                }
            }
            listener.onResult(found);
        });
    }
}

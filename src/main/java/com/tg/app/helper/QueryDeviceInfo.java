/*
 * Walks the account's device list one page at a time, 100 per page from page 1. Devices whose uuid
 * is in the wanted list are added to one shared result. The next page is requested from inside the
 * previous reply's callback, so the pages go in order, and the listener is called once at the end.
 */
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
        DeviceListResp found = new DeviceListResp();
        found.list = new ArrayList<>();
        queryPage(uuids, 1, found, listener);
    }

    private static void queryPage(List<String> uuids, int page, DeviceListResp found, QueryDeviceInfoListener listener) {
        Http.create().path("/app/device/list").param("page", page).param("limit", 100).post(response -> {
            // A failed request or a reply without "devices" ends the whole walk with null, even
            // when earlier pages had matches.
            JsonObject data = response.isSuccess() ? response.asJsonObject() : null;
            if (data == null || !data.has("devices")) {
                listener.onResult(null);
                return;
            }
            List<DeviceListResp.Device> all = new Gson().fromJson(data.get("devices"),
                    new TypeToken<List<DeviceListResp.Device>>() {
                    }.getType());
            for (DeviceListResp.Device device : all) {
                if (uuids.contains(device.uuid)) {
                    found.list.add(device);
                }
            }
            // The walk continues only while a page came back full and some uuids are still
            // unmatched. For example, with 3 uuids, page 1 has 100 devices and 2 matches, so page
            // 2 is asked; if page 2 holds 40 devices, the result goes out with what was found.
            if (all.size() >= 100 && found.list.size() < uuids.size()) {
                queryPage(uuids, page + 1, found, listener);
                return;
            }
            listener.onResult(found);
        });
    }
}

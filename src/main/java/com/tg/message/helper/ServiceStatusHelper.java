package com.tg.message.helper;

import com.brirolin.core.backend.service.request.Http;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tg.data.http.entity.DeviceBannerBean;

import java.util.List;

/**
 * Asks the cloud what a device's pages should offer about its services: the banners of the live
 * view and of a message's detail, and whether AI search of the messages is open (and its page).
 */
public class ServiceStatusHelper {
    public interface AISearchConfigListener {
        void onConfig(boolean show, String url);
    }

    public interface DeviceBannerListener {
        void onBanners(List<DeviceBannerBean> banners);
    }

    /** uuid null with all true asks about any of the user's devices. */
    public static void getAISearchConfig(String uuid, boolean all, AISearchConfigListener listener) {
        Http.create().path("app/message/ai-search/config").param("uuid", uuid == null ? "" : uuid).param("all", all)
                .post(response -> {
                    JsonObject data = response.isSuccess() ? response.asJsonObject() : null;
                    boolean show = data != null && data.has("show") && data.get("show").getAsBoolean();
                    String url = data != null && data.has("url") ? data.get("url").getAsString() : null;
                    listener.onConfig(show, url);
                });
    }

    public static void getDeviceBanner(String uuid, DeviceBannerListener listener) {
        getDeviceBanner(uuid, "live", null, null, listener);
    }

    /** scene is the page asking ("live", "message_detail"); tag and startTime name the message. */
    public static void getDeviceBanner(String uuid, String scene, String tag, String startTime, DeviceBannerListener listener) {
        Http.create().path("app/device/banner").param("uuid", uuid).param("scene", scene)
                .param("tag", tag).param("start_time", startTime)
                .post(response -> {
                    List<DeviceBannerBean> banners = response.isSuccess()
                            ? response.parse(new TypeToken<List<DeviceBannerBean>>() { }.getType()) : null;
                    listener.onBanners(banners);
                });
    }
}

/*
 * Three cloud calls for one device's AI guard: reading the setting, reading the tip, and changing
 * the setting. Each posts the device uuid (the change call also posts the switch, interval and
 * start/end) and hands the reply to one shared step. That step parses the body into the caller's
 * type on success, or passes the code and message to onError.
 */
package com.tg.app.helper;

import com.brirolin.core.backend.service.request.Http;
import com.brirolin.core.backend.service.request.HttpResponse;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AIGuardDataBean;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.MessageTipDataBean;

/**
 * The AI guard of a device on the cloud: its setting (on or off, hours, check interval), the
 * change of it, and the tip the cloud gives instead when the device's service does not cover it.
 */
public class GuardHelper {

    public interface GuardListener<T> {
        void onSuccess(T data);

        void onError(int code, String msg);
    }

    /**
     * Each reply calls the listener once, through exactly one of the two branches; a reply without
     * a code reaches onError as -1.
     */
    private static <T> void answer(HttpResponse response, Class<T> type, GuardListener<T> listener) {
        if (response.isSuccess()) {
            listener.onSuccess(response.parse(type));
        } else {
            Integer code = response.getCode();
            listener.onError(code == null ? -1 : code, response.getMessage());
        }
    }

    /**
     * A null device still sends the request, with an empty uuid.
     */
    private static String uuid(DeviceItem device) {
        return device == null ? "" : device.uuid;
    }

    public static void getAiGuardInfo(DeviceItem device, GuardListener<AIGuardDataBean> listener) {
        Http.create().path("/app/device/ai-guard/get").param("uuid", uuid(device))
                .post(response -> answer(response, AIGuardDataBean.class, listener));
    }

    public static void getAlarmSetupTip(DeviceItem device, GuardListener<MessageTipDataBean> listener) {
        Http.create().path("/app/device/ai-guard/tip").param("uuid", uuid(device))
                .post(response -> answer(response, MessageTipDataBean.class, listener));
    }

    /**
     * Unlike the two reads, this takes the uuid directly, so there is no null-device fallback; the
     * EmptyBean body only marks success.
     */
    public static void updateAiGuardInfo(int mSwitch, String uuid, int interval, String start, String end, GuardListener<EmptyBean> listener) {
        Http.create().path("/app/device/ai-guard/set").param("uuid", uuid).param("mSwitch", mSwitch)
                .param("interval", interval).param("start", start).param("end", end)
                .post(response -> answer(response, EmptyBean.class, listener));
    }
}

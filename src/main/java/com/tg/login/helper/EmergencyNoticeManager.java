package com.tg.login.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.brirolin.core.backend.service.request.Http;
import com.google.gson.JsonObject;

/** The cloud's global notice (for instance an outage), shown in a marquee when there is one. */
public class EmergencyNoticeManager {
    public interface NoticeListener {
        void onNotice(String content);
    }

    /** Calls listener with the notice's text, unless there is none or the activity has gone. */
    public static void requestGlobalNotice(Activity activity, NoticeListener listener) {
        Http.create().path("/app/system/global-notice").get(response -> {
            JsonObject data = response.asJsonObject();
            if (!response.isSuccess() || data == null || !data.has("content") || activity == null || activity.isFinishing()) {
                return;
            }
            String content = data.get("content").getAsString();
            if (!TextUtils.isEmpty(content)) {
                listener.onNotice(content);
            }
        });
    }
}

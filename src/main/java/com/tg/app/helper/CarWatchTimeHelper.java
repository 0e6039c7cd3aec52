package com.tg.app.helper;

import com.brirolin.core.backend.service.request.Http;
import com.tg.data.http.entity.WatchTime;

/**
 * The live-view time a car recorder's owner may use, kept by the cloud: a total of -1 sets no
 * limit, a total of 0 means the allowance has expired, and otherwise watching ends when the used
 * seconds reach the total.
 */
public class CarWatchTimeHelper {

    public interface WatchTimeListener {
        /** The allowance, or null when the cloud could not be asked. */
        void onWatchTime(WatchTime watchTime);
    }

    public static void watchTimeQuery(String uuid, WatchTimeListener listener) {
        Http.create().path("/app/device/car/watch-time").param("uuid", uuid)
                .post(response -> listener.onWatchTime(response.isSuccess() ? response.parse(WatchTime.class) : null));
    }

    /**
     * Counts the seconds watched since the live view started (or was last reported) and reports
     * them; stop ends the count, otherwise it starts again from now.
     */
    public static void watchTimeReport(String uuid, WatchTime watchTime, boolean stop) {
        long now = System.currentTimeMillis();
        int seconds = watchTime.getStartLiveTime() > 0 ? (int) ((now - watchTime.getStartLiveTime()) / 1000) : 0;
        watchTime.add(seconds);
        watchTime.setStartLiveTime(stop ? 0 : now);
        Http.create().path("/app/device/car/watch-time/report").param("uuid", uuid).param("seconds", seconds)
                .post(response -> {
                    if (response.isSuccess()) {
                        watchTime.setWatchTime(response.parse(WatchTime.class));
                    }
                });
    }

    public static boolean isCarPrimaryWatchExpired(WatchTime watchTime) {
        return watchTime != null && watchTime.getTotal() == 0;
    }

    public static boolean isCarPrimaryWatchEnd(WatchTime watchTime) {
        return watchTime != null && watchTime.getTotal() != -1 && !watchTime.isAvailable();
    }
}

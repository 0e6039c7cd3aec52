package com.tg.network.http;

import com.tg.network.socket.http.TGHttp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import io.reactivex.schedulers.Schedulers;

/** Tells the cloud the phone's time zone, for the user or for a device just added. */
public class TimeZoneUtils {

    /** The phone's zone as the cloud takes it: "zone" its id, "time" its offset ("GMT+08:00"). */
    static Map<String, String> zoneParams() {
        TimeZone zone = TimeZone.getDefault();
        int minutes = zone.getOffset(System.currentTimeMillis()) / 60000;
        Map<String, String> params = new HashMap<>();
        params.put("zone", zone.getID());
        params.put("time", String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60));
        return params;
    }

    public static void setTimezone(String deviceId) {
        Map<String, String> params = zoneParams();
        params.put("device_id", deviceId);
        TGHttp.getInstance().setTimeZone(params).subscribeOn(Schedulers.io()).subscribe(r -> { }, e -> { });
    }

    public static void setUserTimezone() {
        TGHttp.getInstance().setUserTimeZone(zoneParams()).subscribeOn(Schedulers.io()).subscribe(r -> { }, e -> { });
    }
}

/*
 * Maps event-type strings from messages to a MessageDisplay entry that holds an icon resource, two
 * string resources and a flag. The whole table is built once, in a static block, when the class
 * loads. Callers look up an entry through get, which returns null for any type not in the table.
 * isNoMediaEvent tells whether a type is one of a fixed set of climate and battery events. The map
 * is a plain public static HashMap, so get also returns entries that other code adds after
 * loading.
 */
package com.tg.message.msg;

import android.text.TextUtils;

import com.appbase.custom.R;

import java.util.HashMap;
import java.util.Map;

public class MessageDisplayMapping {
    /**
     * Each key is the same string passed as the first MessageDisplay argument, so an entry's key
     * and its type match. The map is public and mutable, so any code can add or replace entries. A
     * put on an existing key overwrites it, and the last put for a key wins.
     */
    public static final Map<String, MessageDisplay> displayMap = new HashMap<>();

    static {
        // The argument order in every entry is: event type, icon resource, first string resource,
        // second string resource, flag. Icons come from two resource sets, the shared appbase
        // drawables and this module's mipmaps. Most entries repeat the same string in both slots;
        // only sound, motion, body, car and pet use two different strings.
        displayMap.put("invalid-acc", new MessageDisplay("invalid-acc", R.drawable.ic_brirolin_global_icon_message_password_error, R.string.password_consecutive_errors, R.string.password_consecutive_errors, false));
        displayMap.put("intrude", new MessageDisplay("intrude", R.drawable.ic_brirolin_global_icon_message_lock_break, R.string.door_lock_been_break, R.string.door_lock_been_break, false));
        // doorbell and answered use the same icon and the same answered string, so both render the
        // same; missed differs only in its text.
        displayMap.put("doorbell", new MessageDisplay("doorbell", R.drawable.ic_brirolin_global_icon_message_call, R.string.message_filter_event_doorbell_call_answered, R.string.message_filter_event_doorbell_call_answered, false));
        displayMap.put("answered", new MessageDisplay("answered", R.drawable.ic_brirolin_global_icon_message_call, R.string.message_filter_event_doorbell_call_answered, R.string.message_filter_event_doorbell_call_answered, false));
        displayMap.put("missed", new MessageDisplay("missed", R.drawable.ic_brirolin_global_icon_message_call, R.string.message_filter_event_doorbell_call_missed, R.string.message_filter_event_doorbell_call_missed, false));
        displayMap.put("lock_abnormal", new MessageDisplay("lock_abnormal", R.drawable.ic_brirolin_global_icon_message_lock_abnormal, R.string.message_type_abnormal, R.string.message_type_abnormal, false));
        displayMap.put("lock_alarm", new MessageDisplay("lock_alarm", R.drawable.ic_brirolin_global_icon_message_lock_alert, R.string.message_type_alert, R.string.message_type_alert, false));
        displayMap.put("passby", new MessageDisplay("passby", R.drawable.ic_brirolin_global_icon_message_stay, R.string.message_filter_event_doorbell_passby, R.string.message_filter_event_doorbell_passby, false));
        displayMap.put("stay", new MessageDisplay("stay", R.drawable.ic_brirolin_global_icon_message_stay, R.string.message_filter_event_doorbell_stay, R.string.message_filter_event_doorbell_stay, false));
        displayMap.put("sound", new MessageDisplay("sound", com.tg.message.R.mipmap.voice, R.string.message_filter_event_sound, R.string.message_event_sound, false));
        // The four climate entries pair one icon per quantity (temperature or humidity) with a low
        // or high text. These four, plus lowbattery, are the types isNoMediaEvent reports.
        displayMap.put("tempL", new MessageDisplay("tempL", com.tg.message.R.mipmap.icon_temperature, R.string.txt_low_temp_tip, R.string.txt_low_temp_tip, false));
        displayMap.put("tempH", new MessageDisplay("tempH", com.tg.message.R.mipmap.icon_temperature, R.string.txt_high_temp_tip, R.string.txt_high_temp_tip, false));
        displayMap.put("humidL", new MessageDisplay("humidL", com.tg.message.R.mipmap.icon_humidity, R.string.txt_low_humid_tip, R.string.txt_low_humid_tip, false));
        displayMap.put("humidH", new MessageDisplay("humidH", com.tg.message.R.mipmap.icon_humidity, R.string.txt_high_humid_tip, R.string.txt_high_humid_tip, false));
        displayMap.put("motion", new MessageDisplay("motion", com.tg.message.R.mipmap.move, R.string.message_filter_event_move, R.string.message_event_move, false));
        displayMap.put("pir", new MessageDisplay("pir", com.tg.message.R.mipmap.move, R.string.message_event_move, R.string.message_event_move, false));
        // The flag is true only for body, car, pet and livestock; every other entry passes false.
        displayMap.put("body", new MessageDisplay("body", com.tg.message.R.mipmap.person, R.string.message_filter_event_body, R.string.message_event_body, true));
        displayMap.put("car", new MessageDisplay("car", R.drawable.ic_brirolin_global_icon_message_car, R.string.message_type_car, R.string.message_event_car, true));
        displayMap.put("pet", new MessageDisplay("pet", R.drawable.ic_brirolin_global_icon_message_pet, R.string.message_filter_type_pet, R.string.message_found_pet, true));
        displayMap.put("set-off", new MessageDisplay("set-off", com.tg.message.R.mipmap.car_setoff, R.string.message_filter_event_start, R.string.message_filter_event_start, false));
        displayMap.put("short-linger", new MessageDisplay("short-linger", com.tg.message.R.mipmap.car_setoff, R.string.message_filter_event_stop, R.string.message_filter_event_stop, false));
        displayMap.put("g-sensor", new MessageDisplay("g-sensor", com.tg.message.R.mipmap.gsensor, R.string.message_filter_event_gsensor, R.string.message_filter_event_gsensor, false));
        displayMap.put("lowbattery", new MessageDisplay("lowbattery", R.drawable.ic_brirolin_global_icon_message_battery, R.string.message_filter_event_lowbattery, R.string.message_filter_event_lowbattery, false));
        displayMap.put("speed-up", new MessageDisplay("speed-up", com.tg.message.R.mipmap.speed_up, R.string.message_filter_event_speed_up, R.string.message_filter_event_speed_up, false));
        displayMap.put("speed-down", new MessageDisplay("speed-down", com.tg.message.R.mipmap.speed_down, R.string.message_filter_event_speed_down, R.string.message_filter_event_speed_down, false));
        displayMap.put("power-on", new MessageDisplay("power-on", com.tg.message.R.mipmap.power_on, R.string.message_filter_event_power_on, R.string.message_filter_event_power_on, false));
        displayMap.put("short-linger", new MessageDisplay("short-linger", com.tg.message.R.mipmap.icon_event_park, R.string.message_filter_event_stop, R.string.message_filter_event_stop, false));
        displayMap.put("efence-in", new MessageDisplay("efence-in", com.tg.message.R.mipmap.geofence_enter, R.string.message_filter_event_geofence_enter, R.string.message_filter_event_geofence_enter, false));
        displayMap.put("efence-out", new MessageDisplay("efence-out", com.tg.message.R.mipmap.geofence_exit, R.string.message_filter_event_geofence_exit, R.string.message_filter_event_geofence_exit, false));
        displayMap.put("trip_start", new MessageDisplay("trip_start", com.tg.message.R.mipmap.car_setoff, R.string.message_filter_event_setoff, R.string.message_filter_event_setoff, false));
        displayMap.put("trip_end", new MessageDisplay("trip_end", com.tg.message.R.mipmap.power_on_small, R.string.message_filter_event_park, R.string.message_filter_event_park, false));
        displayMap.put("livestock", new MessageDisplay("livestock", R.drawable.ic_brirolin_global_icon_message_livestock, R.string.message_type_livestock, R.string.message_type_livestock, true));
    }

    /**
     * Returns null for unknown types, and also for a null eventType, since containsKey(null) is
     * false unless a null key was put. For example, get("motion") returns the move-icon entry and
     * get("unknown") returns null, so callers must check for null.
     */
    public static MessageDisplay get(String eventType) {
        if (!displayMap.containsKey(eventType)) {
            return null;
        }
        return displayMap.get(eventType);
    }

    /**
     * True only for tempL, tempH, humidL, humidH and lowbattery, compared case-sensitively.
     * TextUtils.equals treats null as unequal to each literal, so a null type gives false. This
     * list is separate from displayMap and does not follow its changes: a new sensor type added to
     * the map must also be added here to be reported.
     */
    public static boolean isNoMediaEvent(String eventType) {
        return TextUtils.equals(eventType, "tempL") || TextUtils.equals(eventType, "tempH") || TextUtils.equals(eventType, "humidL") || TextUtils.equals(eventType, "humidH") || TextUtils.equals(eventType, "lowbattery");
    }
}

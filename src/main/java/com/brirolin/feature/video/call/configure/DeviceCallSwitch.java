package com.brirolin.feature.video.call.configure;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The call switches of one device, kept on the phone: whether the user has opened the device's
 * call settings yet (until then the settings entry shows a tip) and the call message switch.
 */
public class DeviceCallSwitch {
    public static final String PREFERENCES = "device_call_switch";
    private final String uuid;

    private DeviceCallSwitch(String uuid) {
        this.uuid = uuid;
    }

    public static DeviceCallSwitch create(String uuid) {
        return new DeviceCallSwitch(uuid);
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean shouldShowCallSettingTips(Context context) {
        return context != null && !preferences(context).getBoolean("call_setting_launched_" + uuid, false);
    }

    public void setCallSettingLaunched(Context context) {
        preferences(context).edit().putBoolean("call_setting_launched_" + uuid, true).apply();
    }

    /** A call device seen in the device list gets its call message switch on until the user turns it off. */
    public void updateCallMessageSwitchStatus(Context context) {
        if (context != null && !preferences(context).contains("call_message_" + uuid)) {
            preferences(context).edit().putBoolean("call_message_" + uuid, true).apply();
        }
    }
}

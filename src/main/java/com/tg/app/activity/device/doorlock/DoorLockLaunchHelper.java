package com.tg.app.activity.device.doorlock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.brirolin.feature.video.call.configure.DeviceCallSwitch;
import com.tg.app.helper.DeviceHelper;
import com.tg.data.bean.DeviceItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the phone keeps for the calls of door lock bells and tumble-watching cameras: which of the
 * account's devices can call, and whether the user takes each device's calls.
 */
public class DoorLockLaunchHelper {
    private static final String PREFERENCES = "door_lock_launch";
    public static final String LOCK_BELL_DEVICES = "lock_bell_devices";
    public static final String TUMBLE_DEVICES = "tumble_devices";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The call settings of the device have been opened: its list entry stops showing the tip. */
    public static void setHasLaunchCallSetting(Context context, DeviceItem device) {
        if (context != null && device != null) {
            DeviceCallSwitch.create(device.uuid).setCallSettingLaunched(context);
        }
    }

    public static void setAcceptCall(Context context, DeviceItem device, boolean accept) {
        if (context != null && device != null) {
            preferences(context).edit().putBoolean("accept_call_" + device.uuid, accept).apply();
        }
    }

    public static void saveAllLockBellDevice(Context context, List<DeviceItem> devices) {
        Set<String> uuids = new HashSet<>();
        for (DeviceItem device : devices) {
            if (DeviceHelper.isLockBell(device)) {
                uuids.add(device.uuid);
            }
        }
        save(context, LOCK_BELL_DEVICES, uuids);
    }

    public static void saveAllTumbleDevice(Context context, List<DeviceItem> devices) {
        Set<String> uuids = new HashSet<>();
        for (DeviceItem device : devices) {
            if (DeviceHelper.isSupportTumble(device)) {
                uuids.add(device.uuid);
            }
        }
        save(context, TUMBLE_DEVICES, uuids);
    }

    private static void save(Context context, String key, Set<String> uuids) {
        if (context != null) {
            preferences(context).edit().putStringSet(key, uuids).apply();
        }
    }

    /**
     * A call reaches the phone as a push, whose tap opens the call screen; no call is kept on the
     * phone between pushes, so there is none to open here.
     */
    public static void checkIfExistNewCall(Activity activity) {
    }
}

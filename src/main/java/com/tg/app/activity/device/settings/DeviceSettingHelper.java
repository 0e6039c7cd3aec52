/*
 * Maps each settings type number to its screen and starts it with the device's extras, sending the
 * four service types to web pages instead. The type number doubles as the request code, so the
 * caller's onActivityResult can tell which screen returned. updateSettings stores a screen's
 * changes in ObjectBox. A screen that changes something broadcasts ACTION_DEVICE_SETTINGS, and
 * screens registered through registerReceiver get it through their listener.
 * hideLineViewOfLastItem tidies a settings layout by hiding the last visible row's divider.
 */
package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tg.app.activity.DeviceUpdateActivity;
import com.tg.app.activity.TimeZoneActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.ObjectBoxHelper;
import com.zaldefen.view.SettingItemLineView;

/**
 * Opens the settings screens by their number, and carries settings changes between the screens
 * of one device: a screen that changes a setting broadcasts it, the others listening update.
 */
public final class DeviceSettingHelper {

    public static final String TAG = "DeviceSettingHelper";

    /**
     * registerReceiver filters on this action only, so broadcasts meant for the settings screens
     * must carry it.
     */
    public static final String ACTION_DEVICE_SETTINGS = "Intent_action_device_settings";
    /**
     * These keys are read back by the opened screens. AddTimeActionActivity reads the settings key
     * by its literal string, so the value must not change.
     */
    public static final String EXT_SETTINGS_INFO = "settings_ext_device_info";
    public static final String EXT_DEVICE_INFO = "ext_device_info";
    public static final String EXT_CAMERA_UUID = "camera_ext_uuid";
    public static final String EXT_ITEM_TITLE = "device_setting_item_title";

    /**
     * Each number is also the request code of the screen it opens. The numbers must stay unique,
     * and they must fit startActivityForResult's request code range, as every value here does.
     */
    public static final int TYPE_DEVICE_INFO = 0;
    /**
     * The service types 7, 12, 18 and 23 have no case in activityOf, because doJump sends them to
     * openWebService first.
     */
    public static final int TYPE_CLOUD_SERVICE = 7;
    public static final int TYPE_NIGHT_VISION = 10;
    public static final int TYPE_AI_SERVICE = 12;
    public static final int TYPE_SIM_SERVICE = 18;
    public static final int TYPE_CAR_SERVICE = 23;
    public static final int TYPE_WATERMARK = 32;
    public static final int TYPE_DETECTION_AREA = 33;
    public static final int TYPE_NOTIFICATION = 100;
    public static final int TYPE_MOTION_DETECTION = 101;
    public static final int TYPE_PICTURE = 102;
    public static final int TYPE_SPEAKER_VOLUME = 103;
    public static final int TYPE_ALERT_SOUND = 104;
    public static final int TYPE_SD_CARD = 105;
    public static final int TYPE_NETWORK = 106;
    public static final int TYPE_TIME_ZONE = 107;
    public static final int TYPE_REBOOT = 108;
    public static final int TYPE_SHARE_LIST = 109;
    public static final int TYPE_FIRMWARE_UPDATE = 110;
    public static final int TYPE_LIGHT = 111;
    public static final int TYPE_TIME_LAPSE = 112;
    public static final int TYPE_RECORD_CHECK = 113;
    public static final int TYPE_NOTIFY_TIME = 114;
    public static final int TYPE_SLEEP = 115;
    public static final int TYPE_SLEEP_4G = 116;
    public static final int TYPE_VIDEO_LOW_POWER = 117;
    public static final int TYPE_VIDEO_SOLAR = 118;
    public static final int TYPE_AUTO_TRACKING = 119;
    public static final int TYPE_PIR_SENSITIVITY = 120;
    public static final int TYPE_PARKING = 121;
    public static final int TYPE_CAR_PARKING = 122;
    public static final int TYPE_EMERGENCY_SENSITIVITY = 123;
    public static final int TYPE_CLOUD_RESOLUTION = 124;
    public static final int TYPE_GUARD = 125;
    public static final int TYPE_CALL_SETTINGS = 305;
    public static final int TYPE_ALERT_TIMES = 316;
    public static final int TYPE_BACKGROUND_PERMISSION = 317;
    public static final int TYPE_SCREEN_SWAP = 318;
    public static final int TYPE_HUMANOID = 319;

    private DeviceSettingHelper() {
    }

    /** The screen of a type, or null for one that opens no settings screen. */
    public static Class<? extends Activity> activityOf(int type) {
        // Any type without a case, the service types among them, gives null.
        switch (type) {
            case TYPE_DEVICE_INFO: return DeviceInfoActivity.class;
            case TYPE_NIGHT_VISION: return NightVisionActivity.class;
            case TYPE_WATERMARK: return WaterMarkActivity.class;
            case TYPE_DETECTION_AREA: return DetectionAreaActivity.class;
            case TYPE_NOTIFICATION: return NotificationSettingsActivity.class;
            case TYPE_MOTION_DETECTION: return MotionDetectionActivity.class;
            case TYPE_PICTURE: return PictureSettingsActivity.class;
            case TYPE_SPEAKER_VOLUME: return SpeakerVolumeActivity.class;
            case TYPE_ALERT_SOUND: return AlertSoundActivity.class;
            case TYPE_SD_CARD: return SDCardStateActivity.class;
            case TYPE_NETWORK: return NetworkSettingsActivity.class;
            case TYPE_TIME_ZONE: return TimeZoneActivity.class;
            case TYPE_REBOOT: return RebootActivity.class;
            case TYPE_SHARE_LIST: return DeviceShareListActivity.class;
            case TYPE_FIRMWARE_UPDATE: return DeviceUpdateActivity.class;
            case TYPE_LIGHT: return LightSettingsActivity.class;
            case TYPE_TIME_LAPSE: return TimeLapseSettingsActivity.class;
            case TYPE_RECORD_CHECK: return RecordCheckActivity.class;
            case TYPE_NOTIFY_TIME: return NotifyMessageTimeSettingsActivity.class;
            case TYPE_SLEEP: return BatterySleepActivity.class;
            case TYPE_SLEEP_4G: return PlaySleep4GActivity.class;
            case TYPE_VIDEO_LOW_POWER: return LowWifiSettingsActivity.class;
            case TYPE_VIDEO_SOLAR: return SolarVideoSettingsActivity.class;
            case TYPE_AUTO_TRACKING: return AutoTrackingActivity.class;
            case TYPE_PIR_SENSITIVITY: return PIRSensitivityActivity.class;
            case TYPE_PARKING: return ParkingSettingsActivity.class;
            case TYPE_CAR_PARKING: return CarParkingSettingsActivity.class;
            case TYPE_EMERGENCY_SENSITIVITY: return EmergencySensitivityActivity.class;
            case TYPE_CLOUD_RESOLUTION: return CloudResolutionActivity.class;
            case TYPE_GUARD: return GuardExceptionActivity.class;
            case TYPE_CALL_SETTINGS: return DeviceCallSettingsActivity.class;
            case TYPE_ALERT_TIMES: return LightTimesActivity.class;
            case TYPE_BACKGROUND_PERMISSION: return DeviceTumbleSettingsActivity.class;
            case TYPE_SCREEN_SWAP: return ScreenSwapActivity.class;
            case TYPE_HUMANOID: return HumanoidActivity.class;
            default: return null;
        }
    }

    public static void doJump(Activity activity, int type, DeviceSettingsInfo settingsInfo, DeviceItem deviceItem) {
        // Both short forms start from a fresh Intent, so the screen gets only the extras that
        // doJump itself adds.
        doJump(new Intent(), activity, type, settingsInfo, deviceItem, null);
    }

    public static void doJump(Activity activity, int type, DeviceSettingsInfo settingsInfo, DeviceItem deviceItem, String name) {
        doJump(new Intent(), activity, type, settingsInfo, deviceItem, name);
    }

    /**
     * Starts the screen of the type for a result, the type as request code, with the extras that
     * intent already holds. The service types open the service's page instead.
     */
    public static void doJump(Intent intent, Activity activity, int type, DeviceSettingsInfo settingsInfo, DeviceItem deviceItem, String name) {
        // A null activity ends the call silently, and nothing is started.
        if (activity == null) {
            return;
        }
        // This check has to come before activityOf, which would give null for these types and end
        // the jump at the log.
        if (type == TYPE_CLOUD_SERVICE || type == TYPE_AI_SERVICE || type == TYPE_SIM_SERVICE || type == TYPE_CAR_SERVICE) {
            ActivityHelper.openWebService(activity, deviceItem, type);
            return;
        }
        Class<? extends Activity> target = activityOf(type);
        // A vertical camera's picture is drawn upright: its detection area has its own screen.
        if (type == TYPE_DETECTION_AREA && DeviceItemHelper.isVerticalDevice(deviceItem)) {
            target = DetectionAreaVerticalActivity.class;
        }
        // Unknown types are only logged, and no screen is started.
        if (target == null) {
            TGLog.i(TAG, "[doJump] no screen for type " + type);
            return;
        }
        intent.setClass(activity, target);
        // Both objects are put even when null, so a screen cannot tell a missing extra from one
        // given as null.
        intent.putExtra(EXT_SETTINGS_INFO, settingsInfo);
        intent.putExtra(EXT_DEVICE_INFO, deviceItem);
        // The uuid comes from the settings when they are given, and otherwise from the device.
        // With both null, no uuid extra is set.
        if (settingsInfo != null) {
            intent.putExtra(EXT_CAMERA_UUID, settingsInfo.uuid);
        } else if (deviceItem != null) {
            intent.putExtra(EXT_CAMERA_UUID, deviceItem.uuid);
        }
        if (name != null) {
            intent.putExtra(EXT_ITEM_TITLE, name);
        }
        if (type == TYPE_NOTIFICATION) {
            intent.putExtra("from", NotificationSettingsActivity.FROM_DEVICE);
        }
        // The type becomes the request code, so for example the SD card screen returns to
        // onActivityResult with requestCode 105.
        activity.startActivityForResult(intent, type);
    }

    /** Stores the settings, and the features when given, as the device's latest. */
    public static void updateSettings(DeviceFeature deviceFeature, DeviceSettingsInfo settingsInfo) {
        // Each argument is optional: a null one is skipped, and its stored copy is kept as it is.
        if (settingsInfo != null) {
            ObjectBoxHelper.getDeviceSettingsInfo().put(settingsInfo);
        }
        if (deviceFeature != null) {
            DeviceFeatureObjectBox.getDeviceFeature().put(deviceFeature);
        }
    }

    /**
     * Hides the divider of the last shown setting row. depth is how many levels of nested layouts
     * are searched: 1 for rows placed in the layout itself.
     */
    public static void hideLineViewOfLastItem(LinearLayout layout, int depth) {
        SettingItemLineView last = lastShownItem(layout, depth);
        if (last != null) {
            last.showLine(false);
        }
    }

    private static SettingItemLineView lastShownItem(ViewGroup group, int depth) {
        // Depth 1 searches only the layout's own children. A row inside one nested LinearLayout
        // needs depth 2. A depth of 0 or less finds nothing.
        if (group == null || depth <= 0) {
            return null;
        }
        // The search walks from the last child backwards and skips GONE and INVISIBLE children, so
        // the divider hidden is the bottom one that actually shows.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            // A row is returned as it is, without searching inside it, even if it is itself a
            // ViewGroup.
            if (child instanceof SettingItemLineView) {
                return (SettingItemLineView) child;
            }
            // If a nested group holds no visible row within the remaining depth, the search goes
            // on to earlier siblings.
            if (child instanceof ViewGroup) {
                SettingItemLineView found = lastShownItem((ViewGroup) child, depth - 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Registers a receiver of settings broadcasts; the caller unregisters it. */
    public static DeviceSettingsBroadcastReceiver registerReceiver(Context context, OnSettingsReceiveListener listener) {
        DeviceSettingsBroadcastReceiver receiver = new DeviceSettingsBroadcastReceiver(listener);
        IntentFilter filter = new IntentFilter(ACTION_DEVICE_SETTINGS);
        // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts of this action sent by other apps
        // from reaching the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // The caller keeps this receiver and must pass it to unregisterReceiver on the same
        // context, or the registration leaks.
        return receiver;
    }

    public interface OnSettingsReceiveListener {
        void onReceive(Context context, Intent intent);
    }

    /**
     * Forwards each broadcast to the listener. With a null listener, broadcasts are dropped.
     */
    public static class DeviceSettingsBroadcastReceiver extends BroadcastReceiver {
        private final OnSettingsReceiveListener listener;

        public DeviceSettingsBroadcastReceiver(OnSettingsReceiveListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                listener.onReceive(context, intent);
            }
        }
    }
}

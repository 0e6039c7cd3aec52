package com.tg.app.helper;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirolin.core.buffering.BufferMode;
import com.brirolin.core.buffering.VideoBufferingConfigure;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceItem;

import java.util.List;

/**
 * What differs between the vendor's apps built from this code, told by the package name, and the
 * few device and resolution rules that go with them.
 */
public class AppHelper {
    /** Firmware that gets the battery, signal and bitrate display by default and counts as low power. */
    static final String SPECIAL_FIRMWARE_ID = "aj_bat_pip_002";

    private static boolean isApp(String name) {
        Context context = TGApplicationBase.getApplicationContext();
        return context != null && context.getPackageName().toLowerCase().contains(name);
    }

    public static boolean isHibirds() {
        return isApp("hibirds");
    }

    public static boolean isBuguniao() {
        return isApp("buguniao");
    }

    public static boolean isQmsyApp() {
        return isApp("qmsy");
    }

    public static boolean isDuomigeApp() {
        return isApp("duomige");
    }

    /** The bird-feeder apps have neither the card view of the device list nor lamps to add. */
    public static boolean isHideCardListApp() {
        return isHibirds() || isBuguniao();
    }

    public static boolean isHideLampApp() {
        return isHibirds() || isBuguniao();
    }

    public static boolean isSpecialFirmwareId(String firmwareId) {
        return SPECIAL_FIRMWARE_ID.equalsIgnoreCase(firmwareId);
    }

    /** The special firmware plays live video with a buffer of the given size; FIXED keeps it as set. */
    public static void setBufferForSpecialFirmwareId(String firmwareId, BufferMode mode, long threshold) {
        if (isSpecialFirmwareId(firmwareId) && mode == BufferMode.FIXED) {
            VideoBufferingConfigure.setThreshold(threshold);
        }
    }

    /** The app side of echo cancellation: it talks with AEC to every device it has. */
    public static boolean supportAec(DeviceItem device) {
        return device != null;
    }

    /** In the Qmsy app every resolution is labelled one tier higher than the device names it. */
    public static boolean mustModify(List<String> resolutions) {
        return isQmsyApp() && resolutions != null && !resolutions.isEmpty();
    }

    /** Moves each label of the list one tier up, in place: normal to high, high to full high. */
    public static void getModifyList(List<String> resolutions) {
        Context context = TGApplicationBase.getApplicationContext();
        String normal = context.getString(com.tg.app.R.string.normal_definition);
        String high = context.getString(com.tg.app.R.string.high_definition);
        String fullHigh = context.getString(com.tg.app.R.string.full_high_definition);
        for (int i = 0; i < resolutions.size(); i++) {
            if (high.equals(resolutions.get(i))) {
                resolutions.set(i, fullHigh);
            } else if (normal.equals(resolutions.get(i))) {
                resolutions.set(i, high);
            }
        }
    }

    /** The Duomige devices show a light instead of speaking while they wait to be added. */
    public static void setDuoigeText(TextView title, CheckBox listenerCheckBox, TextView helpText) {
        title.setText(com.tg.app.R.string.duomige_add_title);
        listenerCheckBox.setText(com.tg.app.R.string.duomige_add_check);
        helpText.setVisibility(View.GONE);
    }
}

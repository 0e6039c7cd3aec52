package com.tg.app.view;

import com.tg.app.R;
import com.tg.data.bean.DeviceFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Labels and icons of a device's video qualities. The device offers its qualities (stream codes)
 * and, at the same positions, their names ("fhd", "hd", "sd", ...).
 */
public class QualityUIHelper {

    /** The names of the qualities the device offers, as shown: "FHD", "HD", ... */
    public static List<String> getQualitys(DeviceFeature feature) {
        List<String> labels = new ArrayList<>();
        if (feature != null && feature.getSupportResolutions() != null) {
            for (String name : feature.getSupportResolutions()) {
                labels.add(name.toUpperCase(Locale.US));
            }
        }
        return labels;
    }

    /** Position of the quality among the offered ones; the first when it is not offered. */
    public static int getIndex(DeviceFeature feature, int quality) {
        int index = feature == null ? -1 : feature.getQualityTypeIndex(quality);
        return Math.max(index, 0);
    }

    public static String getQualityType(DeviceFeature feature, int quality) {
        List<String> labels = getQualitys(feature);
        if (labels.isEmpty()) {
            return "";
        }
        return labels.get(Math.min(getIndex(feature, quality), labels.size() - 1));
    }

    /** The toolbar icon of the quality; 0 for a name without one. */
    public static int getQualityResId(DeviceFeature feature, int quality) {
        switch (getQualityType(feature, quality)) {
            case "SD":
                return R.mipmap.icon_camera_player_sd;
            case "HD":
                return R.mipmap.icon_camera_player_hd;
            case "FHD":
                return R.mipmap.icon_camera_player_fhd;
            case "UHD":
                return R.mipmap.icon_camera_player_uhd;
            default:
                return 0;
        }
    }
}

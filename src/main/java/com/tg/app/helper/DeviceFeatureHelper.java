/*
 * Static lookups over a device's DeviceFeature. getDeviceFeatureByDevice is the only method here
 * that queries DeviceFeatureObjectBox. The other methods take that feature and read one flag or
 * value from it, so a caller can load the feature once and pass it to several checks. The
 * lens-aware overloads pick a per-lens field by index, and analogZoom turns a slider fraction into
 * a zoom factor.
 */
package com.tg.app.helper;

import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;

import java.util.List;

/**
 * Reads a device's features: the stored {@link DeviceFeature} of a device, and what it supports.
 * Every check answers false (or the plain default) for a missing feature.
 */
public class DeviceFeatureHelper {

    public static DeviceFeature getDeviceFeatureByDevice(DeviceItem device) {
        // A null device yields null with no query. Otherwise the result is whatever the box holds
        // for that uuid, which may itself be null, so each reader below checks the feature for
        // null.
        return device == null ? null : DeviceFeatureObjectBox.queryDeviceFeature(device.uuid);
    }

    public static boolean supportPTZ(DeviceFeature feature) {
        return feature != null && feature.supportPTZ;
    }

    /** Pan-tilt of lens 0 to 3. */
    public static boolean supportPTZ(DeviceFeature feature, int lens) {
        if (feature == null) {
            return false;
        }
        // Lens values other than 1, 2 and 3 (0, negatives or anything larger) fall to the default
        // branch, so an unknown lens reports the same as lens 0.
        switch (lens) {
            case 1:
                return feature.supportPTZ2;
            case 2:
                return feature.supportPTZ3;
            case 3:
                return feature.supportPTZ4;
            default:
                return feature.supportPTZ;
        }
    }

    public static boolean vertOnly(DeviceFeature feature) {
        return feature != null && feature.ptzVerticalOnly;
    }

    public static boolean horZOnly(DeviceFeature feature) {
        return feature != null && feature.ptzHorizontalOnly;
    }

    /** Lens 1 has its own pan-tilt limits; the others turn as lens 0. */
    public static boolean vertOnly(DeviceFeature feature, int lens) {
        // For lens 1 a null feature gives false directly. Any other lens defers to the single-lens
        // check, so lens 2 or 3 reads ptzVerticalOnly.
        return lens == 1 ? feature != null && feature.ptz2VerticalOnly : vertOnly(feature);
    }

    public static boolean horZOnly(DeviceFeature feature, int lens) {
        // Same split as vertOnly: only lens 1 has its own field, ptz2HorizontalOnly.
        return lens == 1 ? feature != null && feature.ptz2HorizontalOnly : horZOnly(feature);
    }

    public static boolean parseReset(DeviceFeature feature) {
        return feature != null && feature.ptzReset;
    }

    public static boolean presetPoint(DeviceFeature feature) {
        return feature != null && feature.presetPoint;
    }

    public static boolean supportMultiChannelsPtz(DeviceFeature feature) {
        return feature != null && feature.multiChannelsPtz;
    }

    public static boolean supportSpeaker(DeviceFeature feature) {
        return feature != null && feature.supportSpeaker;
    }

    public static boolean isSupportMicrophoneSetting(DeviceFeature feature) {
        return feature != null && feature.supportMicrophoneTune;
    }

    public static boolean supportMultiChannels(DeviceFeature feature) {
        return feature != null && feature.supportMultiChannels;
    }

    public static boolean supportThreeWayChannels(DeviceFeature feature) {
        // Compares the exact channel count, so a four-channel feature is not a three-way one, and
        // the two channel checks never both hold.
        return feature != null && feature.channels == 3;
    }

    public static boolean supportFourWayChannels(DeviceFeature feature) {
        return feature != null && feature.channels == 4;
    }

    public static boolean supportLightDim(DeviceFeature feature) {
        return feature != null && feature.lightDim;
    }

    public static boolean supportFocus(DeviceFeature feature) {
        return feature != null && feature.mfocus;
    }

    public static boolean supportAiSwitch(DeviceFeature feature) {
        return feature != null && feature.aiSwitch;
    }

    public static boolean supportPIR(DeviceFeature feature) {
        return feature != null && feature.supportPIR;
    }

    public static boolean supportTrackingCloseup(DeviceFeature feature) {
        return feature != null && feature.trackingCloseup;
    }

    public static boolean isSupportBodyTracking(DeviceFeature feature) {
        return feature != null && feature.bodyTracking;
    }

    public static boolean isSupportTumble(DeviceFeature feature) {
        return feature != null && feature.tumble;
    }

    public static boolean isSupportSittingPosition(DeviceFeature feature) {
        return feature != null && feature.sittingPosition;
    }

    public static boolean parseSupportBuzzerTimer(DeviceFeature feature) {
        return feature != null && feature.buzzerTimer;
    }

    public static boolean isNoMedia(DeviceFeature feature) {
        return feature != null && feature.noMedia;
    }

    public static boolean isAec(DeviceFeature feature) {
        return feature != null && feature.aec;
    }

    public static boolean is2LensesCapZoom(DeviceFeature feature) {
        // Unlike its neighbours this asks a method of DeviceFeature rather than reading a stored
        // field.
        return feature != null && feature.is2LensesCapZoom();
    }

    public static byte getRecordFun(DeviceFeature feature) {
        // A null feature gives 0; otherwise the stored byte is returned unchanged.
        return feature == null ? 0 : feature.recordFun;
    }

    /** The codec flag of a talk-back frame. */
    public static int getAudioFlag(DeviceFeature feature) {
        return feature == null ? 0 : feature.audioCodec;
    }

    public static int getAudioFmtSample(DeviceFeature feature) {
        // A null feature gives an 8000 sample rate rather than 0, unlike the other numeric
        // readers.
        return feature == null ? 8000 : feature.audioSampleRate;
    }

    /** The resolutions the device offers, or the defaults when none are stored (no live view yet). */
    public static List<String> getResolution(DeviceFeature feature) {
        // Fully qualified because this class shares its simple name with the data module's helper.
        return com.tg.data.helper.DeviceFeatureHelper.getResolution(feature);
    }

    public static float analogZoom(DeviceFeature feature, float pos) {
        // Reads the zoom feature of channel 0.
        return analogZoom(feature, pos, 0);
    }

    /**
     * The zoom factor of lens channel at pos, the fraction (0 to 1) of its zoom range that the
     * device reports: 1 at 0, the lens's maxFactor at 1. Without zoom features pos is returned.
     */
    public static float analogZoom(DeviceFeature feature, float pos, int channel) {
        // A null feature and a channel with no zoom feature both lead to the early return of pos.
        DeviceFeature.ZoomFeature zoom = feature == null ? null : feature.getZoomFeature(channel);
        if (zoom == null) {
            return pos;
        }
        // Linear from 1 at pos 0 to maxFactor at pos 1; a maxFactor below 1 is raised to 1, which
        // fixes the result at 1. Example: maxFactor 4 and pos 0.5 give 1 + 0.5 * 3 = 2.5. Pos is
        // not clamped, so 1.2 with maxFactor 4 gives 1 + 1.2 * 3 = 4.6.
        return 1 + pos * (Math.max(1, zoom.maxFactor) - 1);
    }
}

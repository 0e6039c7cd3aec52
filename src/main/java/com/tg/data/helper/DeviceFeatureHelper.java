/*
 * Answers capability questions about a device from its DeviceFeature, which
 * getDeviceFeatureByDevice loads from DeviceFeatureObjectBox by uuid. Each check takes the feature
 * and treats null as supporting nothing, answering false, 0 or a fixed default, so callers can
 * pass the lookup result straight in. The lens overloads of supportPTZ, horZOnly and vertOnly read
 * the second lens's flags for any index other than 0, and their one-argument forms pass lens 0.
 */
package com.tg.data.helper;

import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;

import java.util.Arrays;
import java.util.List;

/** Reads what a device can do from its stored DeviceFeature; a missing feature supports nothing. */
public class DeviceFeatureHelper {

    /** The stored feature of the device, else one built from the device: its uuid, supporting nothing. */
    public static DeviceFeature getDeviceFeatureByDevice(DeviceItem device) {
        // A null device returns null rather than a built feature, and every check below turns that
        // null into not supported.
        if (device == null) {
            return null;
        }
        DeviceFeature feature = DeviceFeatureObjectBox.queryDeviceFeature(device.uuid);
        if (feature == null) {
            feature = new DeviceFeature();
            feature.uuid = device.uuid;
        }
        return feature;
    }

    public static boolean supportPTZ(DeviceFeature f) {
        return f != null && f.supportPTZ;
    }

    /** PTZ of the lens: 0 the first, 1 the second. */
    public static boolean supportPTZ(DeviceFeature f, int lens) {
        // Lens 0 reads supportPTZ; 1 and every other value read supportPTZ2, so lens 2 also
        // reports the second lens.
        return f != null && (lens == 0 ? f.supportPTZ : f.supportPTZ2);
    }

    public static boolean horZOnly(DeviceFeature f) {
        // Lens 0 is the first lens, read from ptzHorizontalOnly.
        return horZOnly(f, 0);
    }

    public static boolean horZOnly(DeviceFeature f, int lens) {
        return f != null && (lens == 0 ? f.ptzHorizontalOnly : f.ptz2HorizontalOnly);
    }

    public static boolean vertOnly(DeviceFeature f) {
        return vertOnly(f, 0);
    }

    public static boolean vertOnly(DeviceFeature f, int lens) {
        return f != null && (lens == 0 ? f.ptzVerticalOnly : f.ptz2VerticalOnly);
    }

    public static boolean parseReset(DeviceFeature f) {
        return f != null && f.ptzReset;
    }

    public static boolean presetPoint(DeviceFeature f) {
        return f != null && f.presetPoint;
    }

    public static boolean supportSpeaker(DeviceFeature f) {
        return f != null && f.supportSpeaker;
    }

    public static boolean isSupportMicrophoneSetting(DeviceFeature f) {
        return f != null && (f.supportMicrophone || f.supportMicrophoneTune);
    }

    public static boolean supportPIR(DeviceFeature f) {
        return f != null && f.supportPIR;
    }

    public static boolean supportAiSwitch(DeviceFeature f) {
        return f != null && f.aiSwitch;
    }

    public static boolean supportFocus(DeviceFeature f) {
        return f != null && f.mfocus;
    }

    public static boolean supportLightDim(DeviceFeature f) {
        return f != null && f.lightDim;
    }

    public static boolean supportMultiChannels(DeviceFeature f) {
        return f != null && f.supportMultiChannels;
    }

    public static boolean supportMultiChannelsPtz(DeviceFeature f) {
        // supportMultiChannels already answers false for null, so f.multiChannelsPtz is only read
        // on a non-null feature.
        return supportMultiChannels(f) && f.multiChannelsPtz;
    }

    public static boolean supportThreeWayChannels(DeviceFeature f) {
        // This is an exact match: a four-channel device answers false here, and
        // supportFourWayChannels likewise needs channels == 4.
        return f != null && f.channels == 3;
    }

    public static boolean supportFourWayChannels(DeviceFeature f) {
        return f != null && f.channels == 4;
    }

    public static boolean supportTrackingCloseup(DeviceFeature f) {
        return f != null && f.trackingCloseup;
    }

    public static boolean isSupportBodyTracking(DeviceFeature f) {
        return f != null && f.bodyTracking;
    }

    public static boolean isSupportSittingPosition(DeviceFeature f) {
        return f != null && f.sittingPosition;
    }

    public static boolean isSupportTumble(DeviceFeature f) {
        return f != null && f.tumble;
    }

    public static boolean parseSupportBuzzerTimer(DeviceFeature f) {
        return f != null && f.buzzerTimer;
    }

    public static boolean isAec(DeviceFeature f) {
        return f != null && f.aec;
    }

    /** A device that sends neither audio nor video. */
    public static boolean isNoMedia(DeviceFeature f) {
        return f != null && f.noMedia;
    }

    public static byte getRecordFun(DeviceFeature f) {
        return f == null ? 0 : f.recordFun;
    }

    public static int getAudioFlag(DeviceFeature f) {
        return f == null ? 0 : f.audioCodec;
    }

    public static int getAudioFmtSample(DeviceFeature f) {
        // Without a feature the sample rate falls back to 8000, while getAudioFlag falls back to
        // 0.
        return f == null ? 8000 : f.audioSampleRate;
    }

    /** The resolutions the device offers, or high and standard definition. */
    public static List<String> getResolution(DeviceFeature f) {
        // The fallback comes from Arrays.asList, which is a fixed-size list, so adding to or
        // removing from the result throws UnsupportedOperationException.
        return f != null && f.getSupportResolutions() != null ? f.getSupportResolutions() : Arrays.asList("hd", "sd");
    }

    public static float analogZoom(DeviceFeature f, float pos) {
        return analogZoom(f, pos, 0);
    }

    /** The zoom position kept within the steps of the lens's zoom bar. */
    public static float analogZoom(DeviceFeature f, float pos, int channel) {
        // Each channel has its own ZoomFeature. With no feature, or no zoom data for the channel,
        // the position passes through unchanged.
        DeviceFeature.ZoomFeature zoom = f == null ? null : f.getZoomFeature(channel);
        if (zoom == null) {
            return pos;
        }
        // Clamps to [0, steps]: with steps 10, a pos of 12 gives 10 and -1 gives 0. Steps of 0 or
        // less leave pos as it is.
        return zoom.steps > 0 ? Math.max(0, Math.min(pos, zoom.steps)) : pos;
    }
}

package com.tg.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.appbase.custom.base.DeviceFeatureSettings;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * What one device can do, as it reported it; stored in the ObjectBox box of DeviceFeature and
 * keyed by uuid. A full-size tag packs width and height as (width << 16) | height.
 */
public class DeviceFeature implements Parcelable {

    /**
     * Zoom of one lens: steps of its zoom bar and the factors it reaches (startFactor where the
     * far lens takes over, maxFactor at the end). A lens may start (near) or end (far) with a
     * digital (analog) zoom over zoomDivider of the bar.
     */
    public static class ZoomFeature implements java.io.Serializable {
        public int index;
        public int steps;
        public float zoomDivider;
        public float startFactor = 1;
        public float maxFactor = 1;
        public float analogMultiple = 1;
        public boolean startAnalogZoom;
        public boolean endAnalogZoom;

        /** Only one lens zooms: no far lens takes over past the divider. */
        public boolean isSingleZoom() {
            return !endAnalogZoom && zoomDivider <= 0;
        }

        /** True when the bar position lies in a digital-zoom range. */
        public boolean isAnalogZoom(float scale) {
            return (startAnalogZoom && scale <= zoomDivider) || (endAnalogZoom && scale >= zoomDivider);
        }

        /** True when the position lies past the divider, on the far lens. */
        public boolean isInEndArea(float pos) {
            return zoomDivider > 0 && pos >= zoomDivider;
        }
    }

    public long id;
    public String uuid;
    public String capDefence;
    public String rotateVideo;
    public String codecType;
    public int captureWidth;
    public int captureHeight;
    public int currentPlayer;
    /** The lens whose picture is split as a mimic binocular, -1 for none. */
    public int mimicTerocular = -1;
    /** The channel a two-camera device sends in a video call; -1 when it names none (both shown). */
    public int videocallchn = -1;
    public int lightFMask;
    public byte lightIntensity;
    public int birdFeederRepeller;
    public int sdFullTag;
    public int hdFullTag;
    public float zoomPos;
    public float zoomPos2;
    public float zoomPos3;
    public float zoomPos4;
    /** 1 when the device records; the camera reports it with each frame. */
    public byte recordFun;
    /** Audio codec and sample rate the device takes for talk-back. */
    public int audioCodec;
    public int audioSampleRate = 8000;
    /** Number of video channels (1, 2, 3 or 4). */
    public int channels = 1;
    public boolean lightOn;
    public boolean lightDelayShutdown;
    public boolean lightMode;
    public boolean supportZoom;
    public boolean supportPTZ;
    public boolean supportPTZ2;
    public boolean supportPTZ3;
    public boolean supportPTZ4;
    public boolean supportLocInPic;
    public boolean supportLocInPic2;
    public boolean supportLocInPic3;
    public boolean supportLocInPic4;
    public boolean support2Lenses;
    public boolean supportMultiChannels;
    public boolean supportMicrophone;
    public boolean supportMicrophoneTune;
    public boolean supportSpeaker;
    public boolean supportSpeakerTune;
    public boolean supportAlarmTone;
    public boolean supportBuzzer;
    public boolean supportCapDefence;
    public boolean supportMotionDetect;
    public boolean supportDetectZone;
    public boolean supportDetectZoneVisible;
    public boolean supportTimeLapse;
    public boolean supportPIR;
    public boolean dayNight;
    public boolean doubleLight;
    public boolean recordConf;
    public boolean noShortcut;
    public boolean mfocus;
    public boolean isBatteryCam;
    public boolean isSDStorageDetailShowing;
    public boolean onlyPicture;
    public boolean capZoom2Lenses;
    public boolean ptzHorizontalOnly;
    public boolean ptzVerticalOnly;
    public boolean ptz2HorizontalOnly;
    public boolean ptz2VerticalOnly;
    public boolean ptzReset;
    public boolean presetPoint;
    public boolean multiChannelsPtz;
    public boolean aec;
    public boolean noMedia;
    public boolean bodyTracking;
    public boolean trackingCloseup;
    public boolean sittingPosition;
    public boolean tumble;
    public boolean buzzerTimer;
    public boolean lightDim;
    public boolean aiSwitch;
    /** Quality values of the resolutions the device offers, best first, with their names. */
    public List<Integer> qualities = new ArrayList<>();
    public List<String> supportResolutions;
    public List<ZoomFeature> zoomFeatures = new ArrayList<>();
    public boolean supportMicrophoneMuteable;
    /** The microphone's note shown while it is switched off. */
    public String microphoneInfo;
    /** Zoom modes of the first and second lens ("times:..." for optical steps). */
    public String zoomMode;
    public String zoomMode2;
    public boolean playbackEx;
    public boolean isDriveRec;
    public boolean cruise;

    /** The feature a camera reported (command 32805): its settings carry this class's field names. */
    public static DeviceFeature newDeviceFeature(DeviceFeatureSettings.DeviceFeatureSettingsResp settings) {
        return settings == null ? null : JSON.parseObject(JSON.toJSONString(settings), DeviceFeature.class);
    }

    public ZoomFeature getZoomFeature(int index) {
        return index >= 0 && index < zoomFeatures.size() ? zoomFeatures.get(index) : null;
    }

    public List<String> getSupportResolutions() {
        return supportResolutions;
    }

    /** Position of the quality among the offered ones, or -1. */
    public int getQualityTypeIndex(int quality) {
        return qualities.indexOf(quality);
    }

    public boolean is2LensesCapZoom() {
        return support2Lenses && capZoom2Lenses;
    }

    public boolean videoPlayEnable() {
        return !onlyPicture;
    }

    public int[] getSDFullSize() {
        return getFullSize(sdFullTag);
    }

    public int[] getHDFullSize() {
        return getFullSize(hdFullTag);
    }

    /** Width and height packed in the tag, or null for 0. */
    public static int[] getFullSize(int tag) {
        if (tag == 0) {
            return null;
        }
        return new int[]{tag >>> 16, tag & 0xffff};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<DeviceFeature> CREATOR = JsonParcel.creator(DeviceFeature.class);
}

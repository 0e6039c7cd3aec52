package com.tg.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What one device can do, as it reported it; stored in the ObjectBox box of DeviceFeature and
 * keyed by uuid. A full-size tag packs width and height as (width << 16) | height.
 */
public class DeviceFeature implements Parcelable, Serializable {

    /** Zoom of one lens: optical steps and the analog zoom that follows them. */
    public static class ZoomFeature implements Serializable {
        public int index;
        public int steps;
        public int zoomDivider;
        public float startFactor = 1;
        public float maxFactor = 1;
        public float analogMultiple = 1;
        public boolean isSingleZoom;
        public boolean isAnalogZoom;
        public int startAnalogZoom;
        public int endAnalogZoom;

        /** True when the zoom position lies in the analog range past the optical steps. */
        public boolean isInEndArea(int pos) {
            return isAnalogZoom && pos >= startAnalogZoom && pos <= endAnalogZoom;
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
    public int lightFMask;
    public byte lightIntensity;
    public int birdFeederRepeller;
    public int sdFullTag;
    public int hdFullTag;
    public int zoomPos;
    public int zoomPos2;
    public int zoomPos3;
    public int zoomPos4;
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
    public boolean mimicTerocular;
    public boolean dayNight;
    public boolean doubleLight;
    public boolean recordConf;
    public boolean noShortcut;
    public boolean mfocus;
    public boolean isBatteryCam;
    public boolean isSDStorageDetailShowing;
    public boolean onlyPicture;
    public boolean capZoom2Lenses;
    /** Quality values of the resolutions the device offers, best first, with their names. */
    public List<Integer> qualities = new ArrayList<>();
    public List<String> supportResolutions;
    public List<ZoomFeature> zoomFeatures = new ArrayList<>();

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
        dest.writeSerializable(this);
    }

    public static final Creator<DeviceFeature> CREATOR = new Creator<DeviceFeature>() {
        @Override
        public DeviceFeature createFromParcel(Parcel source) {
            return (DeviceFeature) source.readSerializable();
        }

        @Override
        public DeviceFeature[] newArray(int size) {
            return new DeviceFeature[size];
        }
    };
}

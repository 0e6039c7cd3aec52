package com.tg.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * The settings of one device as the app last read them from the device, stored in the ObjectBox
 * box of DeviceSettingsInfo and handed to the settings screens (as a Parcelable extra, its fields
 * in JSON).
 */
public class DeviceSettingsInfo implements Parcelable {
    public long id;
    public long deviceID;
    public String uuid;
    public String device_type;
    public String version;
    public String current_version_code;
    public String firmware_id;
    public String timezone;
    public String mode;
    public byte[] motionDetect;
    public int orderId;
    public int deviceStatus;
    public int recordType;
    public byte recordStream;
    public long sleepTime;
    public int max_awake_time;
    public int speakerVolume;
    public int micVolume;
    public int microphoneOn;
    public int buzzerOn;
    public int pir;
    public int aiOn;
    public int aiMask;
    public int nightVision;
    public int sensitivity;
    public int sensitivityLevel;
    public int doubleLight;
    public int cloudResolution;
    public int autoTracking;
    public int envMode;
    public int videoMode;
    public int signalLevel;
    public float zoomPos;
    public float zoomPos2;
    public float zoomPos3;
    public float zoomPos4;
    public int quality;
    public int quality2;
    public int quality3;
    public int quality4;
    /** SD card sizes, in MB. */
    public int total;
    public int batteryLevel;
    /** Cruise tracks and preset points the device keeps. */
    public int maxTracks;
    public int tracksType;
    public int maxPresetPoint;
    public boolean isSupportPresetPoint;
    public int free;
    public boolean online;
    public boolean isCar;
    public boolean hasDeviceUpdate;
    public boolean ai_service;
    public boolean isDefenceAudioClosed;

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<DeviceSettingsInfo> CREATOR = JsonParcel.creator(DeviceSettingsInfo.class);
}

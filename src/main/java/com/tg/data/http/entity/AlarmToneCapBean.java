package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.tg.data.bean.JsonParcel;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** What alarm tones a device can play, as it answers the alarm-tone capability command: int number of file formats, int number of audio codecs, then each format and each codec as an int in the 20 bytes after them, and at byte 28 the id of the tone it plays; little-endian. The first format and codec are the ones the app sends. */
public class AlarmToneCapBean implements Parcelable {
    public String uuid;
    public boolean mFromLamp;
    public boolean getDataSuccess;
    public int fileFormats;
    public int audioCodecs;
    public int nSupportedFileFormats;
    public int nSupportedAudioCodecs;
    public StringBuilder strFormats = new StringBuilder();
    public StringBuilder strCodecs = new StringBuilder();

    public AlarmToneCapBean() {
    }

    public AlarmToneCapBean(String uuid, boolean fromLamp) {
        this.uuid = uuid;
        this.mFromLamp = fromLamp;
    }

    /** Reads the capability answer; getDataSuccess tells whether it was complete. */
    public void receiveIOCtrlData(byte[] data) {
        if (data == null || data.length < 8) {
            return;
        }
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        nSupportedFileFormats = in.getInt();
        nSupportedAudioCodecs = in.getInt();
        if (in.remaining() < 4 * (nSupportedFileFormats + nSupportedAudioCodecs)) {
            return;
        }
        strFormats.setLength(0);
        strCodecs.setLength(0);
        for (int i = 0; i < nSupportedFileFormats; i++) {
            int format = in.getInt();
            fileFormats = i == 0 ? format : fileFormats;
            strFormats.append(i == 0 ? "" : ",").append(format);
        }
        for (int i = 0; i < nSupportedAudioCodecs; i++) {
            int codec = in.getInt();
            audioCodecs = i == 0 ? codec : audioCodecs;
            strCodecs.append(i == 0 ? "" : ",").append(codec);
        }
        getDataSuccess = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<AlarmToneCapBean> CREATOR = JsonParcel.creator(AlarmToneCapBean.class);
}

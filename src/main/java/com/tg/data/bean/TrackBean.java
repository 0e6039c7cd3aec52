/*
 * Holds one cruise track and travels between screens as a Parcelable: writeToParcel writes all its
 * fields as one Gson JSON string, and CREATOR from JsonParcel reads that string back into a new
 * TrackBean.
 */
package com.tg.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/** A cruise track: its number, name and the preset positions it visits ("1,3,5"). */
public class TrackBean implements Parcelable {
    public static final Creator<TrackBean> CREATOR = JsonParcel.creator(TrackBean.class);

    public String uuid;
    public String name;
    public int track_no;
    public int n_psp;
    public String prePosition = "";

    /**
     * Splits on commas and trims each part, so "1, 3,5" gives [1, 3, 5]. A null or empty string
     * gives an empty array, and a part that is not an integer throws NumberFormatException.
     */
    public int[] getPrePosition() {
        if (prePosition == null || prePosition.isEmpty()) {
            return new int[0];
        }
        String[] parts = prePosition.split(",");
        int[] presets = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            presets[i] = Integer.parseInt(parts[i].trim());
        }
        return presets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}

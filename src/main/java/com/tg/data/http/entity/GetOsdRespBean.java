package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.tg.data.bean.JsonParcel;

import java.util.ArrayList;
import java.util.List;

/** The on-screen-display setting of a device: its limits and items, with the index of the shown text (open, -1 when hidden); stored in the ObjectBox box of GetOsdRespBean and handed between screens as a Parcelable (its fields in JSON). */
public class GetOsdRespBean implements Parcelable {
    public long id;
    public String uuid;
    public int fSupportedTypes;
    public short eCharEncoding;
    public short nMaxTextLength;
    public int nMaxOsdItems;
    public int nItems;
    public int open = -1;
    public int txtIndex = -1;
    public String text;
    public List<OsdItem> items = new ArrayList<>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** The smallest item id no item uses yet. */
    public short getUniqueItemId() {
        short id = 0;
        boolean used = true;
        while (used) {
            used = false;
            for (OsdItem item : items) {
                if (item.itemId == id) {
                    used = true;
                    id++;
                    break;
                }
            }
        }
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<GetOsdRespBean> CREATOR = JsonParcel.creator(GetOsdRespBean.class);
}

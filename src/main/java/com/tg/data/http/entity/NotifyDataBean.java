/*
 * Holds a device's notification settings: kinds that are each on or off, an interval, a reminder
 * time, a parameter string and quiet hours. It passes itself between screens as a Parcelable:
 * writeToParcel turns the whole bean into one Gson JSON string, and CREATOR, made by JsonParcel
 * for this class, rebuilds it.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.tg.data.bean.JsonParcel;

import java.util.ArrayList;
import java.util.List;

/** The push-notification settings of a device: its kinds, interval and quiet hours; a screen hands it to the next as a parcel. */
public class NotifyDataBean implements Parcelable {
    public List<NotifyItemBean> item;
    public int interval;
    public int sitremindTime;
    public String push_params;
    public UndisturbedBean undisturbed;

    public List<NotifyItemBean> getItem() {
        return item;
    }

    public int getInterval() {
        return interval;
    }

    public String getPush_params() {
        return push_params;
    }

    public UndisturbedBean getUndisturbed() {
        return undisturbed;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setPush_params(String push_params) {
        this.push_params = push_params;
    }

    public void setUndisturbed(UndisturbedBean undisturbed) {
        this.undisturbed = undisturbed;
    }

    /** Tags of the notification kinds that are on. */
    public List<String> getEnabledPush_params() {
        // Walks item in order and keeps the tag of each kind whose status is true. A null item
        // list gives an empty list, and duplicate tags are kept.
        List<String> tags = new ArrayList<>();
        if (item != null) {
            for (NotifyItemBean bean : item) {
                if (bean.status) {
                    tags.add(bean.tag);
                }
            }
        }
        return tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is ignored; every field goes into the single JSON string.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<NotifyDataBean> CREATOR = JsonParcel.creator(NotifyDataBean.class);
}

package com.tg.data.http.entity;

import java.util.ArrayList;
import java.util.List;

/** The push-notification settings of a device: its kinds, interval and quiet hours. */
public class NotifyDataBean implements java.io.Serializable {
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
}

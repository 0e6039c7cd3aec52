/*
 * Carries one video's cover, title, link, device name and creation time as public fields with
 * plain getters, and is serializable so it can travel inside a TheaterEntrance.
 */
package com.tg.data.bean;

import java.io.Serializable;

/** The latest highlight video of a device; createTime is in seconds. */
public class LatestVideo implements Serializable {
    public String coverImg;
    public String title;
    public String videoURL;
    public String deviceName;
    /**
     * Multiply by 1000 before handing it to java.util.Date, which counts milliseconds.
     */
    public long createTime;

    public String getCoverImg() {
        return coverImg;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getCreateTime() {
        return createTime;
    }
}

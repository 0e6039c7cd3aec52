/*
 * Carries the entrance's switches, video counts, button link and latest video as serializable
 * public fields; the getters return them unchanged, and latestVideo nests a LatestVideo.
 */
package com.tg.data.bean;

import java.io.Serializable;

/** The highlight-video entrance shown in the device list. */
public class TheaterEntrance implements Serializable {
    public boolean enabled;
    public boolean needBuyService;
    public int totalVideos;
    public int todayVideos;
    public String buttonUrl;
    /**
     * Starts as null, so callers check it before reading the video's fields.
     */
    public LatestVideo latestVideo;

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getNeedBuyService() {
        return needBuyService;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public int getTodayVideos() {
        return todayVideos;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public LatestVideo getLatestVideo() {
        return latestVideo;
    }
}

package com.ixdevex.icam.data.device_feed.bean;

/** A feeding recorded in the cloud: when (seconds), and how many portions. */
public class FeedTagResponse {
    private long time;
    private int amount;

    public long getTime() {
        return time;
    }

    public int getAmount() {
        return amount;
    }
}

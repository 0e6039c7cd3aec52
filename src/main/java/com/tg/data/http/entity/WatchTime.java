package com.tg.data.http.entity;

/** The live-view time a 4G device may still use today, in seconds. */
public class WatchTime implements java.io.Serializable {
    public int total;
    public int used;
    public long startLiveTime;
    public int watchTimeInterval = 60;

    public int getTotal() {
        return total;
    }

    public int getUsed() {
        return used;
    }

    public long getStartLiveTime() {
        return startLiveTime;
    }

    public int getWatchTimeInterval() {
        return watchTimeInterval;
    }

    public void setStartLiveTime(long startLiveTime) {
        this.startLiveTime = startLiveTime;
    }

    public int getAvailable() {
        return Math.max(0, total - used);
    }

    public boolean isAvailable() {
        return getAvailable() > 0;
    }

    /** Counts seconds of watching against the allowance. */
    public void add(int seconds) {
        used += seconds;
    }

    /** Takes the allowance the cloud just reported; null leaves it as it was. */
    public void setWatchTime(WatchTime other) {
        if (other != null) {
            total = other.total;
            used = other.used;
            watchTimeInterval = other.watchTimeInterval;
        }
    }
}

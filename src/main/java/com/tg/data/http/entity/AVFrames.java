package com.tg.data.http.entity;

/**
 * One audio or video frame as the camera sends it: the encoded data, its codec, its timestamp
 * in ms and its place in the stream. flags 1 marks a key frame; subType 0 is the main channel,
 * 1 and 2 are the other lenses.
 */
public class AVFrames {
    private byte[] data;
    private int mediaCodec;
    private int flags;
    private int subType;
    private long timestamp;
    private long sortNo;
    private long times;
    private long previousFrameInterval;
    private byte recordEnable;
    private boolean playback;
    private boolean updatedIfNoKeyFrame;
    private boolean cloudPlayUpdateFromCloudData;
    public long starterUtcTimestamp;
    /** Times a time-lapse recording gives the frame: since its start and since the epoch (ms). */
    public long standardRelativeTime;
    public long standardUtcTime;
    public boolean syncTimeDetected;
    public int length;

    public AVFrames() {
    }

    public AVFrames(byte[] data, int mediaCodec, int flags, long timestamp, long sortNo) {
        this.data = data;
        this.length = data == null ? 0 : data.length;
        this.mediaCodec = mediaCodec;
        this.flags = flags;
        this.timestamp = timestamp;
        this.sortNo = sortNo;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
        this.length = data == null ? 0 : data.length;
    }

    public int getMediaCodec() {
        return mediaCodec;
    }

    public void setMediaCodec(int mediaCodec) {
        this.mediaCodec = mediaCodec;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isKeyFrame() {
        return flags == 1;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public boolean isMainChannel() {
        return subType == 0;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSortNo() {
        return sortNo;
    }

    public void setSortNo(long sortNo) {
        this.sortNo = sortNo;
    }

    /** The frame's time in the recording, in seconds since the epoch. */
    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public long getPreviousFrameInterval() {
        return previousFrameInterval;
    }

    public void setPreviousFrameInterval(long previousFrameInterval) {
        this.previousFrameInterval = previousFrameInterval;
    }

    public byte getRecordEnable() {
        return recordEnable;
    }

    public void setRecordEnable(byte recordEnable) {
        this.recordEnable = recordEnable;
    }

    public boolean isPlayback() {
        return playback;
    }

    public void setPlayback(boolean playback) {
        this.playback = playback;
    }

    public boolean isUpdatedIfNoKeyFrame() {
        return updatedIfNoKeyFrame;
    }

    public void setUpdatedIfNoKeyFrame(boolean updatedIfNoKeyFrame) {
        this.updatedIfNoKeyFrame = updatedIfNoKeyFrame;
    }

    public boolean isCloudPlayUpdateFromCloudData() {
        return cloudPlayUpdateFromCloudData;
    }

    public void setCloudPlayUpdateFromCloudData(boolean cloudPlayUpdateFromCloudData) {
        this.cloudPlayUpdateFromCloudData = cloudPlayUpdateFromCloudData;
    }
}

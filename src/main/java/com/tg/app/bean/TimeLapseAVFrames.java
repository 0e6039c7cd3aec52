package com.tg.app.bean;

import com.tg.data.http.entity.AVFrames;

/**
 * A video frame of a car device's time-lapse SD card playback: a copy of the received frame that
 * the playback stamps with the UTC time its relative timestamp stands for.
 */
public class TimeLapseAVFrames extends AVFrames {

    public TimeLapseAVFrames(AVFrames frames) {
        super(frames.getData(), frames.getMediaCodec(), frames.getFlags(), frames.getTimestamp(), frames.getSortNo());
        setSubType(frames.getSubType());
        setTimes(frames.getTimes());
        setPreviousFrameInterval(frames.getPreviousFrameInterval());
        setRecordEnable(frames.getRecordEnable());
        setPlayback(frames.isPlayback());
        setUpdatedIfNoKeyFrame(frames.isUpdatedIfNoKeyFrame());
        setCloudPlayUpdateFromCloudData(frames.isCloudPlayUpdateFromCloudData());
        starterUtcTimestamp = frames.starterUtcTimestamp;
        standardRelativeTime = frames.standardRelativeTime;
        standardUtcTime = frames.standardUtcTime;
        syncTimeDetected = frames.syncTimeDetected;
        length = frames.length;
    }
}

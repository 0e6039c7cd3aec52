/*
 * Callbacks from a playback source: record-list results, decoded audio and video frames, download
 * failures and the next SD time part.
 */
package com.tg.app.playback;

import com.tg.data.http.entity.AVFrames;

/**
 * 回放回调
 */
public interface PlaybackMediaListener {

    void onPlaybackOssFailed(long time, int count);

    void onPlaybackRecordListResp(boolean needError, boolean needTimeout);

    void onPlaybackAudioData(AVFrames avFrames);

    void onPlaybackVideoData(AVFrames avFrames);

    void onPlaybackSDNextTimePart(long start);
}

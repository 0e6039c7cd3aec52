package com.tg.data.media;

/** Shared by the audio and video decoders of one player: the play time that video follows. */
public class AvSyncController {
    private volatile long videoSyncTimeUs;
    private volatile boolean hasAudioSync;

    public long getVideoSyncTimeUs() {
        return videoSyncTimeUs;
    }

    public void setVideoSyncTimeUs(long videoSyncTimeUs) {
        this.videoSyncTimeUs = videoSyncTimeUs;
    }

    public boolean hasAudioSync() {
        return hasAudioSync;
    }

    public void setHasAudioSync(boolean hasAudioSync) {
        this.hasAudioSync = hasAudioSync;
    }
}

package com.brirolin.core.media.render;

import android.media.AudioManager;

/** How the phone routes call audio: as media, or as a call (echo cancelled, earpiece volume). */
public enum AudioMode {
    MODE_NORMAL(AudioManager.MODE_NORMAL),
    MODE_IN_COMMUNICATION(AudioManager.MODE_IN_COMMUNICATION);

    public final int audioManagerMode;

    AudioMode(int audioManagerMode) {
        this.audioManagerMode = audioManagerMode;
    }
}

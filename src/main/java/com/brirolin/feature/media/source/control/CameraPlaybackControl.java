/*
 * Maps a media source's life cycle onto SD-card playback: resume restarts only audio, pause pauses
 * playback and destroy stops its display. Each does nothing until a camera is set.
 */
package com.brirolin.feature.media.source.control;

import com.tg.app.camera.Camera;

/** Pauses and stops a camera's SD-card playback for a media source. */
public class CameraPlaybackControl {
    private Camera camera;

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void resume() {
        if (camera != null) {
            camera.startAudio();
        }
    }

    public void pause() {
        if (camera != null) {
            camera.playback_Pause();
        }
    }

    public void destroy() {
        if (camera != null) {
            camera.playback_stopShow();
        }
    }
}

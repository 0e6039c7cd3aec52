/*
 * Keeps two flags and a stream quality and applies them to a camera. Enabling a stream starts it
 * at once if the camera is connected. resume starts each flagged stream whether or not the camera
 * is connected. pause stops both streams but keeps the flags, so the next resume restarts them.
 */
package com.brirolin.feature.media.source.control;

import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraCMDHelper;

/** Starts and stops a camera's live video and audio for a media source. */
public class CameraLiveControl {
    private Camera camera;
    /**
     * Passed to setStreamCtrlCMD each time video starts, so a change only takes effect at the next
     * start.
     */
    private int streamQuality = 1;
    private boolean videoReceive = true;
    private boolean audioReceive = true;

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public int getStreamQuality() {
        return streamQuality;
    }

    public void setStreamQuality(int streamQuality) {
        this.streamQuality = streamQuality;
    }

    public void enableVideoReceive() {
        videoReceive = true;
        if (camera != null && camera.isConnected()) {
            startVideo();
        }
    }

    public void enableAudioReceive() {
        audioReceive = true;
        if (camera != null && camera.isConnected()) {
            camera.startAudio();
        }
    }

    private void startVideo() {
        // startShow runs first, so the quality command is sent once video has started.
        camera.startShow();
        new CameraCMDHelper(camera).setStreamCtrlCMD(0, streamQuality);
    }

    public void resume() {
        if (camera == null) {
            return;
        }
        if (videoReceive) {
            startVideo();
        }
        if (audioReceive) {
            camera.startAudio();
        }
    }

    public void pause() {
        if (camera != null) {
            camera.stopShow();
            camera.stopAudio();
        }
    }

    public void destroy() {
        pause();
    }
}

/*
 * Connects a Cs2Camera through StandInApp, wraps it in CameraPlayback with a device item, and asks
 * for the record list of the day of the camera's first recording. It then plays from that
 * recording's start and waits for a playback video frame. The listener only counts down a latch on
 * the record-list reply; frames come from a CameraMediaTest.Frames queue registered on the camera
 * itself. The test runs connect, set device, list, play, then destroy and disconnect in that
 * order.
 */
package com.tg.app.playback;

import static org.junit.Assert.assertTrue;

import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraMediaTest;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** SD-card playback through the app's playback class: the day's recordings, then one played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraPlaybackTest {

    @Test
    public void recordingsOfTheDayAreListedAndOnePlays() throws Exception {
        CloudServer.start();
        Camera camera = new Cs2Camera("CAM-PLAYBACK");
        // connect reports whether the session came up; without one, nothing below can answer.
        assertTrue(StandInApp.connect(camera));
        DeviceItem device = new DeviceItem();
        device.id = 9;
        device.uuid = camera.uid;
        device.abilities = "{\"NewApp\":0}";
        CameraPlayback playback = new CameraPlayback(RuntimeEnvironment.getApplication(), camera);
        playback.setDeviceItem(device);
        // Released by onPlaybackRecordListResp, whatever its error flags.
        CountDownLatch listed = new CountDownLatch(1);
        playback.setPlaybackMediaListener(new PlaybackMediaListener() {
            @Override
            public void onPlaybackOssFailed(long time, int count) {
            }

            @Override
            public void onPlaybackRecordListResp(boolean needError, boolean needTimeout) {
                listed.countDown();
            }

            @Override
            public void onPlaybackAudioData(AVFrames avFrames) {
            }

            @Override
            public void onPlaybackVideoData(AVFrames avFrames) {
            }

            @Override
            public void onPlaybackSDNextTimePart(long start) {
            }
        });
        // The first element of the first recording is read as its start in seconds; it picks both
        // the day to list and the play point.
        long start = StandInCamera.get(camera.uid).recordings.get(0)[0];
        // The day string is formatted in the JVM's default time zone.
        playback.getRecordList(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(start * 1000)));
        assertTrue(listed.await(15, TimeUnit.SECONDS));
        // After the list arrives, the next part start after 0 is positive, showing that parts were
        // loaded.
        assertTrue(playback.getNextPartStartTime(0) > 0);

        CameraMediaTest.Frames frames = new CameraMediaTest.Frames();
        camera.registerCameraAVListener(frames);
        // playbackRecord takes milliseconds, hence start × 1000.
        playback.playbackRecord(start * 1000, false, 0);
        AVFrames frame = frames.video.poll(15, TimeUnit.SECONDS);
        // The frame must be flagged as playback and be no earlier than the requested start in
        // milliseconds.
        assertTrue(frame != null && frame.isPlayback() && frame.getTimestamp() >= start * 1000);
        // Playback is destroyed before the camera disconnects.
        playback.destroy();
        camera.disconnect();
    }
}

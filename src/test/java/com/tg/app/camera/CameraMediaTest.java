package com.tg.app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.G711A;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraPlaybackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import p2p.standin.StandInCamera;
import stub.cloud.StandInApp;

/** Live view, SD-card playback and talk between the camera classes and the stand-in device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraMediaTest {

    /** A camera listener that queues the video and audio frames it is given. */
    public static class Frames implements OnICameraAVListener {
        /**
         * LinkedBlockingQueue with no capacity is effectively unbounded, so offer does not drop
         * frames while the test waits.
         */
        public final BlockingQueue<AVFrames> video = new LinkedBlockingQueue<>();
        public final BlockingQueue<AVFrames> audio = new LinkedBlockingQueue<>();

        @Override
        public void receiveVideoData(AVFrames avFrames) {
            video.offer(avFrames);
        }

        /**
         * Sub-stream frames are ignored, since no test here checks them.
         */
        @Override
        public void receiveSubVideoData(AVFrames avFrames) {
        }

        @Override
        public void receiveAudioData(AVFrames avFrames) {
            audio.offer(avFrames);
        }
    }

    /**
     * Fails at once if StandInApp reports that the connection was not made.
     */
    private static Camera connected(String uid) throws InterruptedException {
        Camera camera = new Cs2Camera(uid);
        assertTrue(StandInApp.connect(camera));
        return camera;
    }

    @Test
    public void liveViewDeliversPicturesAndAudioFromTheDevice() throws Exception {
        Camera camera = connected("CAM-LIVE");
        Frames frames = new Frames();
        camera.registerCameraAVListener(frames);
        camera.startShow();
        camera.startAudio();
        AVFrames frame = frames.video.poll(15, TimeUnit.SECONDS);
        assertNotNull(frame);
        assertTrue(camera.isRunningLiveVideo());
        assertTrue(frame.isKeyFrame());
        // The frame bytes must decode as an image by BitmapFactory. A null picture here would fail
        // on getWidth.
        Bitmap picture = BitmapFactory.decodeByteArray(frame.getData(), 0, frame.getData().length);
        assertEquals(320, picture.getWidth());
        assertNotNull(frames.audio.poll(15, TimeUnit.SECONDS));
        camera.stopShow();
        camera.disconnect();
    }

    @Test
    public void recordingListOfTheDayAndPlaybackFromItsStart() throws Exception {
        Camera camera = connected("CAM-SD");
        BlockingQueue<byte[]> lists = new LinkedBlockingQueue<>();
        camera.setPlaybackListener(new OnICameraPlaybackListener() {
            @Override
            public void receiveIOCtrlData(int type, byte[] data) {
                if (type == Camera.IOTYPE_RECORD_LIST_RESP) {
                    lists.offer(data);
                }
            }

            @Override
            public void receivePlaybackNext(long timestamp) {
            }
        });
        // The first element of the first recording is a time in seconds. It is multiplied by 1000
        // for Date, and the resulting day, in the default time zone, is the one requested.
        long start = StandInCamera.get("CAM-SD").recordings.get(0)[0];
        camera.playback_GetRecordList(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(start * 1000)));
        byte[] list = lists.poll(15, TimeUnit.SECONDS);
        assertNotNull(list);
        assertEquals(1, list[9]);
        assertTrue(list[10] >= 1);
        // copyOfRange takes bytes 12 up to 20, exclusive, as the eight-byte time of the first
        // entry.
        AVIOCTRLDEFs.STimeDay first = new AVIOCTRLDEFs.STimeDay(java.util.Arrays.copyOfRange(list, 12, 20));
        assertTrue(first.hour >= 0 && first.hour < 24);

        Frames frames = new Frames();
        camera.registerCameraAVListener(frames);
        // Playback starts at the recording's start in milliseconds, so every frame's timestamp
        // must be at or after start * 1000.
        camera.playback_PlayRecord(start * 1000, false, 0);
        AVFrames frame = frames.video.poll(15, TimeUnit.SECONDS);
        assertNotNull(frame);
        assertTrue(frame.isPlayback());
        assertTrue(frame.getTimestamp() >= start * 1000);
        camera.playback_stopShow();
        camera.disconnect();
    }

    @Test
    public void talkStartIsAnsweredAndTheVoiceReachesTheDevice() throws Exception {
        Camera camera = connected("CAM-TALK");
        CountDownLatch allowed = new CountDownLatch(1);
        camera.setOnSpeakCommandCallback(new OnSpeakCommandCallback() {
            @Override
            public void onSuccess() {
                allowed.countDown();
            }

            @Override
            public void onNotAllowed() {
            }
        });
        // The go-ahead comes back asynchronously through onSuccess, which the latch waits for.
        camera.startSpeaking();
        assertTrue(allowed.await(15, TimeUnit.SECONDS));
        // 160 zero bytes are 80 little-endian 16-bit samples.
        byte[] voice = new byte[160];
        camera.sendAudioData(voice, 0x8A);
        // 80 samples of PCM reach the device as 80 A-law bytes
        assertEquals(80, StandInCamera.get("CAM-TALK").speakerBytes);
    }

    @Test
    public void callAnswerReachesTheDeviceAndItsHangUpComesBack() throws Exception {
        Camera camera = connected("CAM-CALL");
        BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        // Each call-state update from the device is queued for the poll below.
        camera.onDeviceUpdateCallState = states::offer;
        camera.sendIOCtrl(Camera.IOTYPE_CALL_STATE, AVIOCTRLDEFs.Tcis_AnswerToCall.parseContent(1));
        StandInCamera device = StandInCamera.get("CAM-CALL");
        for (int i = 0; i < 50 && device.settings.get(Camera.IOTYPE_CALL_STATE) == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, device.settings.get(Camera.IOTYPE_CALL_STATE)[0]);
        // The hang-up goes the other way, from device to app, and must arrive as state 3.
        device.sendCallState(3);
        assertEquals(Integer.valueOf(3), states.poll(15, TimeUnit.SECONDS));
    }

    @Test
    public void g711aKeepsTheSampleWithinItsStep() {
        G711A codec = new G711A();
        short[] samples = {0, 100, -100, 1000, -30000, 32767};
        byte[] pcm = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            // Little-endian PCM: low byte first, then high. For example, 1000 = 0x03E8 is stored
            // as 0xE8, 0x03.
            pcm[2 * i] = (byte) samples[i];
            pcm[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        byte[] alaw = new byte[samples.length];
        codec.encode(pcm, 0, pcm.length, alaw);
        byte[] back = codec.decode(alaw, 0, alaw.length);
        for (int i = 0; i < samples.length; i++) {
            // The low byte is masked to stay unsigned. The high byte keeps its sign, so negative
            // samples come back negative.
            short decoded = (short) ((back[2 * i] & 0xFF) | (back[2 * i + 1] << 8));
            // Tolerance is the larger of 16 and |sample|/16. For example, 0 and 100 allow 16, 1000
            // allows 62 and -30000 allows 1875.
            assertTrue(samples[i] + " -> " + decoded, Math.abs(decoded - samples[i]) <= Math.max(16, Math.abs(samples[i]) / 16));
        }
    }
}

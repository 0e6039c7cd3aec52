package com.brirolin.feature.media.play.combine;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirolin.core.data.structure.Device;
import com.brirolin.feature.media.play.render.MediaPlayRenderListener;
import com.brirolin.feature.media.source.api.MediaSourceDataListener;
import com.brirolin.feature.media.source.impl.CameraMediaSource;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnICameraAVListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import stub.cloud.StandInApp;

/** The player of the app's media sources, live from the stand-in device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPlayCombinationTest {

    @Test
    public void liveViewShowsTheDevicePicturesAndSavesASnapshot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Device device = new Device(7L, "CAM-PLAYER", "{}");
        CameraMediaSource source = new CameraMediaSource(device);
        // The player wraps the source; its frames reach the view only after create and resume.
        MediaPlayCombination player = new MediaPlayCombination(activity, device, source);
        CountDownLatch rendered = new CountDownLatch(1);
        // Only the first-frame callback matters here; it opens the latch the test waits on.
        player.setMediaPlayRenderListener(new MediaPlayRenderListener() {
            @Override
            public void onVideoFirstFrameRendered() {
                rendered.countDown();
            }

            @Override
            public void onVideoSizeChanged(int width, int height, boolean reverse) {
            }

            @Override
            public void onVideoPlayStateChanged(boolean isStart) {
            }
        });
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        player.attachMainVideoToViewBase(parent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextureView) parent.getChildAt(0)).setSurfaceTexture(new SurfaceTexture(0));
        player.create();
        player.resume();
        // The latch reaches zero once the first frame is rendered.
        assertTrue(StandInApp.waitFor(() -> rendered.getCount() == 0));
        File snapshot = new File(activity.getCacheDir(), "snapshot.jpg");
        // The export must report success and write a non-empty file.
        assertTrue(player.exportMainScreenshot(snapshot.getAbsolutePath()));
        assertTrue(snapshot.length() > 0);
        // Destroyed at the end so the source and its stream are released.
        player.destroy();
    }

    /**
     * As signal detection builds its player: the camera's video is started first, and its frames
     * come on the stream's thread as soon as the player hands the source its listener.
     */
    @Test
    public void framesThatComeWhileThePlayerIsBuiltOnAStreamingCameraThrowNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Device device = new Device(8L, "CAM-PLAYER-STREAMING", "{}");
        // Counts the frames the camera delivered to the counting listener; it is read in the
        // override while frames arrive on the stream's thread.
        AtomicInteger framesPast = new AtomicInteger();
        // Set when two frames passed during the handover.
        AtomicBoolean framesPastTheHandover = new AtomicBoolean();
        CameraMediaSource source = new CameraMediaSource(device) {
            @Override
            public void setMediaSourceDataListener(MediaSourceDataListener listener) {
                super.setMediaSourceDataListener(listener);
                // the player goes on once two frames have come past its listener, or after five seconds
                int before = framesPast.get();
                // The wait is bounded by 5 seconds of wall time. On timeout the flag is set false
                // and the final assertion fails.
                long end = System.currentTimeMillis() + 5000;
                while (framesPast.get() < before + 2 && System.currentTimeMillis() < end) {
                    Thread.onSpinWait();
                }
                framesPastTheHandover.set(framesPast.get() >= before + 2);
            }
        };
        // after the source's, so it counts each frame that the player's listener let pass
        source.cameraInteraction().camera().registerCameraAVListener(new OnICameraAVListener() {
            @Override
            public void receiveVideoData(AVFrames avFrames) {
                framesPast.incrementAndGet();
            }

            @Override
            public void receiveSubVideoData(AVFrames avFrames) {
            }

            @Override
            public void receiveAudioData(AVFrames avFrames) {
            }
        });
        // Connecting and enabling video before the player exists means frames are already flowing
        // when the player hands the source its listener.
        assertTrue(StandInApp.connect(source.cameraInteraction().camera()));
        source.cameraLiveControl().enableVideoReceive();
        // Building the player hands the source its listener, so the override's wait runs here
        // before the next line.
        MediaPlayCombination player = new MediaPlayCombination(activity, device, source);
        // True only if two frames passed after the handover, while the player was being built.
        assertTrue(framesPastTheHandover.get());
        player.destroy();
    }
}

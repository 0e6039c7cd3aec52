package com.brirolin.feature.media.play.combine;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirolin.core.data.structure.Device;
import com.brirolin.feature.media.play.render.MediaPlayRenderListener;
import com.brirolin.feature.media.source.impl.CameraMediaSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;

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
        MediaPlayCombination player = new MediaPlayCombination(activity, device, source);
        CountDownLatch rendered = new CountDownLatch(1);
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
        assertTrue(StandInApp.waitFor(() -> rendered.getCount() == 0));
        File snapshot = new File(activity.getCacheDir(), "snapshot.jpg");
        assertTrue(player.exportMainScreenshot(snapshot.getAbsolutePath()));
        assertTrue(snapshot.length() > 0);
        player.destroy();
    }
}

/*
 * Checks that the live player shows frames sent by a connected camera. A Cs2Camera for the
 * player's device is connected through StandInApp, and an AV listener passes each video frame to
 * ACCameraPlayerView while counting down a latch. After three frames, the player's TextureView is
 * given a SurfaceTexture, and the test waits for the MJPEG decoder to hold a last frame, which
 * must be 320 pixels wide. The stream is stopped and the camera disconnected at the end.
 */
package com.tg.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.OnICameraAVListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.cloud.StandInApp;

/** The live player shows the pictures that the stand-in camera sends once the camera is connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ACCameraPlayerViewTest {

    @Test
    public void playerShowsFramesFromTheCamera() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // TGApplicationBase is initialised before the player is built, since the view is
        // constructed with this activity's application already set up.
        TGApplicationBase.init(activity.getApplication());
        ACCameraPlayerView player = new ACCameraPlayerView(activity, null);
        DeviceItem device = new DeviceItem();
        device.uuid = "CAM-PLAYER";
        player.setDeviceItem(device);
        // Setting the player as content attaches it to the activity's window before any frames
        // arrive.
        activity.setContentView(player);

        Camera camera = new Cs2Camera(device.uuid);
        // connect reports success as a boolean, and the test stops here if the camera cannot be
        // reached.
        assertTrue(StandInApp.connect(camera));
        CountDownLatch frames = new CountDownLatch(3);
        camera.registerCameraAVListener(new OnICameraAVListener() {
            @Override
            public void receiveVideoData(AVFrames avFrames) {
                player.receiveVideoData(avFrames);
                frames.countDown();
            }

            @Override
            public void receiveSubVideoData(AVFrames avFrames) {
            }

            @Override
            public void receiveAudioData(AVFrames avFrames) {
            }
        });
        camera.startShow();
        // A 15-second bound makes a camera that never sends frames fail the test instead of
        // hanging it.
        assertTrue(frames.await(15, TimeUnit.SECONDS));
        // The window's surface, which Robolectric never hands to a TextureView.
        TextureView texture = player.getPlayerView().textureView;
        // The surface is reported as 640x360, while the decoded frame is expected 320 wide, so the
        // width checked comes from the stream and not from the surface.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        // Decoding finishes after the surface appears, so the test polls until a last frame
        // exists.
        assertTrue(StandInApp.waitFor(() -> ((MjpegVideoDecoder) player.getMediaSync()).getLastFrame() != null));
        Bitmap shown = ((MjpegVideoDecoder) player.getMediaSync()).getLastFrame();
        assertEquals(320, shown.getWidth());
        // The stream is stopped before the camera disconnects, in reverse order of how it was
        // started.
        camera.stopShow();
        camera.disconnect();
    }
}

package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.VideoDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;

/** The camera screen opened as the device list opens it, against the stand-in cloud and camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewActivityTest {

    /** The cloud's camera opened through the app module, as a tap on its card does. */
    static CameraViewActivity open() throws Exception {
        CloudServer.start();
        CloudState.Device cam = CloudServer.state.devices.get("CAM000000001");
        DeviceItem device = new DeviceItem();
        device.uuid = cam.uuid;
        device.id = cam.id;
        device.name = cam.name;
        device.device_type = cam.device_type;
        device.is_online = 1;
        Application app = ApplicationProvider.getApplicationContext();
        TGBusiness.getAppModule().openCameraDevice(app, 1, device);
        Intent intent = shadowOf(app).getNextStartedActivity();
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class, intent).setup().get();
        // The window's surface, which Robolectric never hands to a TextureView.
        TextureView texture = activity.findViewById(R.id.camera_player_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        return activity;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test(timeout = 120000)
    public void liveViewShowsThePicturesOfTheDevice() throws Exception {
        CameraViewActivity activity = open();
        await(() -> activity.getPlayerView().getMediaSync() instanceof MjpegVideoDecoder
                && ((MjpegVideoDecoder) activity.getPlayerView().getMediaSync()).getLastFrame() != null);

        VideoDecoder decoder = activity.getPlayerView().getMediaSync();
        Bitmap shown = ((MjpegVideoDecoder) decoder).getLastFrame();
        assertNotNull(shown);
        assertEquals(320, shown.getWidth());
        activity.finish();
    }
}

package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.TextureView;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.tg.app.R;
import com.tg.app.TGSdk;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.VideoDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;

/** The camera screen opened as the device list opens it, against the stand-in cloud and camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewActivityTest {

    /** The cloud's camera opened through the app module (TGSdk), as a tap on its card does. */
    public static CameraViewActivity open() throws Exception {
        CloudServer.start();
        CloudState.Device cam = CloudServer.state.devices.get("CAM000000001");
        DeviceItem device = new DeviceItem();
        device.uuid = cam.uuid;
        device.id = cam.id;
        device.name = cam.name;
        device.device_type = cam.device_type;
        device.is_online = 1;
        Application app = ApplicationProvider.getApplicationContext();
        // The app module first again, and utilcode on this test's app, before what earlier tests of the run left.
        Utils.init(app);
        TGModuleRouter.getInstance().register(Proxy.newProxyInstance(IAppModule.class.getClassLoader(), new Class<?>[]{IAppModule.class},
                (proxy, method, args) -> method.getName().equals("equals") ? Boolean.FALSE : method.invoke(TGSdk.getInstance(), args)));
        TGSdk.getInstance().openCameraDevice(app, 1, device);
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

    @Test(timeout = 120000)
    public void tapOnThePtzPadTurnsTheDevice() throws Exception {
        CameraViewActivity activity = open();
        View pad = activity.findViewById(R.id.ptz_control_view);
        await(() -> pad.isShown());
        StandInCamera device = StandInCamera.get("CAM000000001");
        int pan = device.pan;

        // a tap on the pad's left edge
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, pad.getHeight() / 2f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, pad.getHeight() / 2f, 0));
        await(() -> device.pan != pan);

        assertEquals(pan - 1, device.pan);
        activity.finish();
    }

    @Test(timeout = 120000)
    public void snapshotIsSavedToTheAlbum() throws Exception {
        CameraViewActivity activity = open();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(activity.getPlayerView().screenCapPermissions);
        TextureView texture = activity.findViewById(R.id.camera_player_view);
        await(() -> activity.getPlayerView().getMediaSync().getAlignHight() > 0);
        // the window's surface and the frames drawn on it, which Robolectric never reports
        texture.setSurfaceTexture(new SurfaceTexture(false));
        for (int i = 0; i < 3; i++) {
            texture.getSurfaceTextureListener().onSurfaceTextureUpdated(texture.getSurfaceTexture());
        }
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

        activity.findViewById(R.id.screenshotGroup).performClick();
        await(() -> album.list() != null && album.list().length > 0);

        assertEquals(1, album.list().length);
        activity.finish();
    }
}

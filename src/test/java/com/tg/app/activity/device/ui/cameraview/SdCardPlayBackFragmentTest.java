package com.tg.app.activity.device.ui.cameraview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.base.toolkit.DateUtil;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.MjpegVideoDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.time.ZoneId;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;

/** From the live screen to the SD-card tab: the day's recordings of the device's card, one chosen and played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdCardPlayBackFragmentTest {

    @Test
    public void recordingOfTheDayIsChosenAndPlays() throws Exception {
        CloudServer.start();
        String uuid = "CAM000000001";
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        StandInCamera card = StandInCamera.get(uuid);
        List<long[]> before = new ArrayList<>(card.recordings);
        card.recordings.clear();
        card.recordings.add(new long[]{midnight + 3600, 60});
        card.recordings.add(new long[]{midnight + 7200, 120});
        DeviceItem device = new DeviceItem(uuid);
        device.id = CloudServer.state.devices.get(uuid).id;
        device.name = "Front door";
        device.device_type = "wifi";
        device.is_online = 1;
        device.is_open = 1;
        // What the device's settings page stored of it: the device is on, its card's size.
        DeviceSettingsInfo settings = new DeviceSettingsInfo();
        settings.uuid = uuid;
        settings.total = 30_000;
        settings.deviceStatus = 1;
        ObjectBoxUtil.getDeviceSettingsInfo().put(settings);

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CameraViewActivity.class)
                .putExtra("ext_device_info", device).putExtra("ext_from", 1);
        ActivityController<CameraViewActivity> screen = Robolectric.buildActivity(CameraViewActivity.class, intent).setup();
        CameraViewActivity activity = screen.get();
        activity.goToPageClick(activity.getString(R.string.text_label_sd_card_video));
        SdCardPlayBackFragment playback = (SdCardPlayBackFragment) activity.mPlayBackFragment;
        for (int i = 0; i < 400 && playback.timeRuleList.size() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, playback.timeRuleList.size());

        // The window's surface, which Robolectric never hands to a TextureView.
        textureOf(activity.getPlayerView().getPlayerView()).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        // The stand-in draws its lens position into the pictures of a stream as the stream starts:
        // moved now, only the recording's pictures show the lit square on the right.
        card.pan = 5;
        playback.playBackView.setCurrentTime(DateUtil.getSecondDay((midnight + 7200) * 1000), true);
        Bitmap shown = null;
        for (int i = 0; i < 400 && shown == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // The player takes the MJPEG decoder once the recording's first picture arrives.
            if (activity.getPlayerView().getMediaSync() instanceof MjpegVideoDecoder) {
                shown = ((MjpegVideoDecoder) activity.getPlayerView().getMediaSync()).getLastFrame();
                shown = shown != null && Color.red(shown.getPixel(210, 90)) > 200 ? shown : null;
            }
        }
        card.pan = 0;
        card.recordings.clear();
        card.recordings.addAll(before);
        ObjectBoxUtil.getDeviceSettingsInfo().remove(settings);
        // The screen is left, as the user does, so that the camera stops playing for the tests after.
        screen.pause().stop().destroy();
        assertNotNull(shown);
    }

    static TextureView textureOf(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextureView found = textureOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

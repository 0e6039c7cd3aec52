package com.tg.app.activity.device.ui.cameraview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.activity.device.settings.DeviceSettingsActivityTest;
import com.tg.app.activity.device.settings.MotionDetectionActivity;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.app.view.CloudAdView;
import com.tg.app.view.CameraPlayerPlayBackControlView;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.media.MjpegVideoDecoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.StandInApp;

/** From the live screen to the SD-card tab: the day's recordings of the device's card, one chosen, played, paused and resumed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdCardPlayBackFragmentTest {
    private static final String UUID = "CAM000000001";
    private long midnight;
    private final StandInCamera card = StandInCamera.get(UUID);
    private final List<long[]> before = new ArrayList<>(card.recordings);
    private CameraViewActivity activity;
    private SdCardPlayBackFragment playback;

    /** The device tapped on the list, its card of that size holding two recordings of today (the device's day), then its SD-card tab. */
    private void openTab(int cardTotal) throws Exception {
        ZoneId zone = ZoneId.of(CloudServer.state.devices.get(UUID).timezone);
        midnight = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
        card.sdTotal = cardTotal;
        card.recordings.clear();
        card.recordings.add(new long[]{midnight + 3600, 60});
        card.recordings.add(new long[]{midnight + 7200, 120});
        activity = CameraViewActivityTest.openFromTheList("Front door");
        activity.goToPageClick(activity.getString(R.string.text_label_sd_card_video));
        playback = (SdCardPlayBackFragment) activity.mPlayBackFragment;
    }

    /** Plays the recording at two o'clock, as a drag of the ruler to it does, until its pictures show. */
    private Bitmap playSecondRecording() throws Exception {
        await(() -> playback.timeRuleList.size() >= 2);
        // The window's surface, which Robolectric never hands to a TextureView.
        textureOf(activity.getPlayerView().getPlayerView()).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        phoneInTheZoneOfItsCamera(UUID);
        playback.playBackView.setCurrentTime(7200, true);
        Bitmap[] shown = new Bitmap[1];
        // The player takes the MJPEG decoder once the recording's first picture arrives.
        await(() -> activity.getPlayerView().getMediaSync() instanceof MjpegVideoDecoder
                && (shown[0] = ((MjpegVideoDecoder) activity.getPlayerView().getMediaSync()).getLastFrame()) != null
                && Color.red(shown[0].getPixel(210, 90)) > 200);
        return shown[0];
    }

    /**
     * The phone set to its camera's time zone: the app asks the camera for a chosen time of the device's day as the phone's
     * clock reads it (DateUtil.get2MillisYMDHHMMSS), while it reads the day and the pictures' times in the device's zone.
     */
    static void phoneInTheZoneOfItsCamera(String uuid) {
        TimeZone.setDefault(TimeZone.getTimeZone(CloudServer.state.devices.get(uuid).timezone));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen is left as the back key leaves it: finishing, it stops the camera for the tests after. */
    @After
    public void leave() {
        StandInApp.leaveAll();
        TimeZone.setDefault(null);
        if (CloudServer.state != null) {
            CloudServer.state.devices.get(UUID).adText = null;
            CloudServer.state.devices.get(UUID).services.put("CLOUD_SERVICE_STORAGE", "normal");
        }
        card.pan = 0;
        card.sdTotal = 30_000;
        card.recordings.clear();
        card.recordings.addAll(before);
        CameraViewActivityTest.close();
    }

    /** The device's settings that a screen of the device stored. */
    public static void forgetSettings() {
        ObjectBoxUtil.getDeviceSettingsInfo().query(DeviceSettingsInfo_.uuid.equal(UUID)).build().remove();
    }

    @Test
    public void recordingOfTheDayIsChosenAndPlays() throws Exception {
        openTab(30_000);
        // The stand-in draws its lens position into the pictures of a stream as the stream starts:
        // moved now, only the recording's pictures show the lit square on the right.
        card.pan = 5;
        assertNotNull(playSecondRecording());
        assertEquals(2, playback.timeRuleList.size());
    }

    @Test
    public void pauseAndResumeOfThePlayerReachTheCard() throws Exception {
        openTab(30_000);
        card.pan = 5;
        playSecondRecording();
        assertTrue(card.playingRecording);
        CameraPlayerPlayBackControlView control = activity.getPlayerView().playBackControlView;

        control.playPauseButton.performClick();
        await(() -> !card.playingRecording);
        assertFalse(card.playingRecording);
        assertEquals(View.VISIBLE, control.playResumeButton.getVisibility());

        control.playResumeButton.performClick();
        await(() -> card.playingRecording);
        assertTrue(card.playingRecording);
        assertEquals(View.VISIBLE, control.playPauseButton.getVisibility());
    }

    @Test
    public void tabOfADeviceWithoutACardSaysSo() throws Exception {
        openTab(0);
        ACCameraShowErrorView error = playback.playBackView.findViewById(R.id.ll_playback_view_cloud_service_none);
        String none = activity.getString(R.string.playback_none_sdcard);
        await(() -> none.equals(error.getText()));
        assertEquals(none, error.getText());
    }

    /** A camera with a card and no cloud plan, tapped on the list the first time: its SD-card tab shows and opens the card's page. */
    @Test
    public void cameraWithACardAndNoCloudPlanHasItsTab() throws Exception {
        CloudServer.start();
        CloudServer.state.addDevice("CAM000000005", "Side gate", "wifi");
        try {
            activity = CameraViewActivityTest.openFromTheList("Side gate");
            ViewGroup tabs = activity.findViewById(R.id.switchTab);
            String sdCard = activity.getString(R.string.text_label_sd_card_video);
            await(() -> tab(tabs, sdCard) != null);

            tab(tabs, sdCard).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.mPlayBackFragment instanceof SdCardPlayBackFragment);
        } finally {
            CloudServer.state.devices.remove("CAM000000005");
        }
    }

    /** The settings that a settings screen opened from the list's menu stored first hold no card size: the camera keeps its tab. */
    @Test
    public void settingsOpenedFirstFromTheListsMenuLeaveTheTab() throws Exception {
        CloudServer.start();
        CloudServer.state.addDevice("CAM000000006", "Barn", "wifi");
        try {
            DeviceSettingsActivity settings = DeviceSettingsActivityTest.settingsOf(DeviceListActivityTest.openList(), "Barn");
            DeviceSettingsActivityTest.<MotionDetectionActivity>openRow(settings, R.string.device_settings_motion_detection).finish();
            activity = CameraViewActivityTest.openFromTheList("Barn");
            ViewGroup tabs = activity.findViewById(R.id.switchTab);
            String sdCard = activity.getString(R.string.text_label_sd_card_video);
            await(() -> tab(tabs, sdCard) != null);

            assertNotNull(tab(tabs, sdCard));
        } finally {
            CloudServer.state.devices.remove("CAM000000006");
        }
    }

    /** The tab of the tab row that reads that label. */
    private static View tab(ViewGroup tabs, String label) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View content = ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
            if (content instanceof TextView && label.contentEquals(((TextView) content).getText())) {
                return tabs.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void cloudAdOfTheTabOpensItsPageAndStaysClosed() throws Exception {
        CloudServer.start();
        CloudState.Device cloud = CloudServer.state.devices.get(UUID);
        // a device without cloud storage, whose card's tab offers it
        cloud.services.remove("CLOUD_SERVICE_STORAGE");
        cloud.adText = "Keep your videos in the cloud";
        cloud.adUrl = "service/cloud-storage";
        openTab(30_000);
        CloudAdView ad = playback.getView().findViewById(R.id.play_back_sdcard_ad);
        await(ad::isShown);
        assertEquals("Keep your videos in the cloud", ad.contentView.getText().toString());

        ad.contentView.performClick();
        assertEquals("service/cloud-storage", shadowOf(activity).getNextStartedActivity().getStringExtra("key_weburl"));
        ad.findViewById(R.id.cloud_ad_closed).performClick();
        await(() -> cloud.adText == null);
        assertNull(cloud.adText);
        assertEquals(View.GONE, ad.getVisibility());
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

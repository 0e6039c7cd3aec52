package com.tg.app.activity.device.ui.cameraview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.view.ACPlayBackView;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.media.MediaDecoderConfig;
import com.tg.data.media.MjpegVideoDecoder;
import com.zaldefen.view.TimeRuleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.CloudstoreApiHandlers;
import stub.cloud.StandInApp;

/** From the live screen to the cloud tab: the day's cloud recordings of the device, one played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone's height, with room under the player for the day's list
@Config(qualifiers = "w360dp-h780dp")
public class CloudPlayBackFragmentTest {

    /** The screens that the test held open, left, so that nothing of them reaches a later test. */
    @After
    public void leaveScreens() {
        StandInApp.leaveAll();
    }

    @Test(timeout = 120000)
    public void cloudRecordingOfTheDayIsListedAndPlays() throws Exception {
        String uuid = "CAM000000001";
        // at half past one of the device's day (its time zone's), in its cloud storage
        TimeZone zone = TimeZone.getTimeZone(CloudServer.state.devices.get(uuid).timezone);
        int second = 5400;
        long start = (LocalDate.now(zone.toZoneId()).atStartOfDay(zone.toZoneId()).toEpochSecond() + second) * 1000;
        CloudstoreApiHandlers.addRecording(uuid, start, start + 10_000L, "oss-cloud-tab", Collections.singletonList(recording(start)));
        // and a motion event in it, which the cloud lists among the day's events
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(zone);
        Map<String, Object> event = new HashMap<>(Map.of("id", 90, "uuid", uuid, "tag", "motion",
                "start_time", format.format(new Date(start + 1000)), "end_time", format.format(new Date(start + 6000))));
        List<Map<String, Object>> messages = CloudServer.state.devices.get(uuid).messages;
        messages.add(event);
        // the camera with cloud storage tapped on the device list
        CameraViewActivity activity = CameraViewActivityTest.openFromTheList("Front door");
        activity.goToPageClick(activity.getString(R.string.text_label_cloud_video));
        CloudPlayBackFragment playback = (CloudPlayBackFragment) activity.mPlayBackFragment;
        StandInApp.waitFor(Duration.ofMillis(25), () -> playback.timeRuleList.stream().anyMatch(part -> part.startTime == second));
        messages.remove(event);
        assertTrue(playback.timeRuleList.stream().anyMatch(part -> part.startTime == second));
        // the event's row shows in the day's list
        RecyclerView list = playback.playBackView.newStyleListView;
        StandInApp.waitFor(Duration.ofMillis(25), () -> list.findViewHolderForAdapterPosition(0) != null);
        assertNotNull(list.findViewHolderForAdapterPosition(0));

        SdCardPlayBackFragmentTest.textureOf(activity.getPlayerView().getPlayerView())
                .getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        // The user drags the ruler, which stops the live view, and lets go in the recording.
        SdCardPlayBackFragmentTest.phoneInTheZoneOfItsCamera(uuid);
        TimeRuleView ruler = playback.playBackView.getTimeRuleView();
        ruler.setCurrentTime(second + 2, false);
        long now = SystemClock.uptimeMillis();
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 49}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], touch[1], 5, 0));
        }
        Bitmap[] shown = new Bitmap[1];
        StandInApp.waitFor(Duration.ofMillis(25), () -> activity.getPlayerView().getMediaSync() instanceof MjpegVideoDecoder
                && (shown[0] = ((MjpegVideoDecoder) activity.getPlayerView().getMediaSync()).getLastFrame()) != null
                && Color.green(shown[0].getPixel(10, 10)) > 200);
        // The screen is left, as the user does, so that nothing of it plays on in the tests after.
        CameraViewActivityTest.close();
        TimeZone.setDefault(null);
        assertNotNull(shown[0]);
        assertTrue(Color.green(shown[0].getPixel(10, 10)) > 200);
    }

    /**
     * A camera with cloud storage that the app has not opened, with a motion event at 08:30:01 of its day today, tapped
     * on the device list and turned to its cloud tab.
     */
    private static CameraViewActivity cloudTabOfANewCamera(String uuid, String name) throws Exception {
        CloudState.Device camera = CloudServer.state.addDevice(uuid, name, "wifi");
        camera.services.put("CLOUD_SERVICE_STORAGE", "normal");
        LocalDate today = LocalDate.now(ZoneId.of(camera.timezone));
        camera.messages.add(Map.of("id", 91, "uuid", uuid, "tag", "motion",
                "start_time", today + " 08:30:01", "end_time", today + " 08:30:06"));
        CameraViewActivity activity = CameraViewActivityTest.openFromTheList(name);
        activity.goToPageClick(activity.getString(R.string.text_label_cloud_video));
        return activity;
    }

    @Test(timeout = 120000)
    public void cloudEventsRowShowsItsStartTimeAndKind() throws Exception {
        try {
            CameraViewActivity activity = cloudTabOfANewCamera("CLOUD0000001", "Carport");
            RecyclerView list = ((CloudPlayBackFragment) activity.mPlayBackFragment).playBackView.newStyleListView;
            // the event's row, above the list's blank last row
            StandInApp.waitFor(Duration.ofMillis(25), () -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
            TextView time = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.eventTime);
            assertEquals("08:30", time.getText().toString());
            // its kind by the name the cloud gives it (the stand-in names a kind by its tag)
            TextView kind = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.eventName);
            assertEquals("motion", kind.getText().toString());
        } finally {
            CameraViewActivityTest.close();
            CloudServer.state.devices.remove("CLOUD0000001");
        }
    }

    /**
     * The day's list scrolled on before an event's picture came: its row, taken for an event without a picture, keeps the
     * default picture once the first event's picture comes (the same picture's row further down shows that it came).
     */
    @Test(timeout = 120000)
    public void reusedEventRowShowsNoPictureOfItsEarlierEvent() throws Exception {
        CountDownLatch scrolled = new CountDownLatch(1);
        Bitmap magenta = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        magenta.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        magenta.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CloudServer.route("event-pictures/", r -> {
            try {
                scrolled.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return jpeg.toByteArray();
        });
        String picture = CloudServer.start() + "event-pictures/1.jpg";
        CloudState.Device camera = CloudServer.state.addDevice("CLOUD0000003", "Porch", "wifi");
        camera.services.put("CLOUD_SERVICE_STORAGE", "normal");
        LocalDate today = LocalDate.now(ZoneId.of(camera.timezone));
        for (String[] event : new String[][]{{"92", "08:30:01", picture}, {"93", "08:20:01", ""}, {"94", "08:10:01", picture}}) {
            camera.messages.add(Map.of("id", Integer.parseInt(event[0]), "uuid", camera.uuid, "tag", "motion",
                    "start_time", today + " " + event[1], "end_time", today + " " + event[1], "image_path", event[2]));
        }
        try {
            CameraViewActivity activity = CameraViewActivityTest.openFromTheList("Porch");
            activity.goToPageClick(activity.getString(R.string.text_label_cloud_video));
            ACPlayBackView view = ((CloudPlayBackFragment) activity.mPlayBackFragment).playBackView;
            RecyclerView list = view.newStyleListView;
            StandInApp.waitFor(Duration.ofMillis(25), () -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(2) != null);
            List<EventMessageBean> events = view.newStyleAdapter.getItems();
            int[] withPicture = IntStream.range(0, 3).filter(i -> picture.equals(events.get(i).getImage_path())).toArray();
            int without = IntStream.range(0, 3).filter(i -> events.get(i).getImage_path().isEmpty()).findFirst().getAsInt();
            // the first row with the picture is reused for the event without one, as scrolling reuses rows
            RecyclerView.ViewHolder reused = list.findViewHolderForAdapterPosition(withPicture[0]);
            list.getAdapter().bindViewHolder(reused, without);
            scrolled.countDown();
            ImageView further = list.findViewHolderForAdapterPosition(withPicture[1]).itemView.findViewById(R.id.eventImg);
            // (the clock held, so that no layout of the list binds its rows again)
            StandInApp.waitFor(() -> showsMagenta(further));
            assertTrue(showsMagenta(further));

            assertFalse(showsMagenta(reused.itemView.findViewById(R.id.eventImg)));
        } finally {
            scrolled.countDown();
            CameraViewActivityTest.close();
            CloudServer.state.devices.remove("CLOUD0000003");
        }
    }

    private static boolean showsMagenta(ImageView image) {
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        return Color.red(middle) > 200 && Color.blue(middle) > 200 && Color.green(middle) < 60;
    }

    @Test(timeout = 120000)
    public void playbackTurnsToLandscapeFullScreen() throws Exception {
        try {
            CameraViewActivity activity = cloudTabOfANewCamera("CLOUD0000002", "Shed");
            activity.findViewById(R.id.btn_camera_player_screen).performClick();
            CameraViewActivityTest.turn();
            assertTrue(activity.isLandscape);
            assertEquals(View.GONE, activity.findViewById(R.id.camera_view_container).getVisibility());
        } finally {
            CameraViewActivityTest.close();
            CloudServer.state.devices.remove("CLOUD0000002");
        }
    }

    /** The recording's file: ten seconds of green MJPEG pictures, each a frame header and its JPEG. */
    private static byte[] recording(long start) {
        Bitmap green = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        byte[] picture = jpeg.toByteArray();
        ByteBuffer file = ByteBuffer.allocate(100 * (20 + picture.length)).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 100; i++) {
            file.putShort((short) MediaDecoderConfig.CODEC_MJPEG).put((byte) 1).put((byte) 0).putInt(i)
                    .putLong(start + i * 100L).putInt(picture.length).put(picture);
        }
        return file.array();
    }
}

package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.media.MediaDecoderConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stub.cloud.CloudstoreApiHandlers;
import stub.cloud.StandInApp;

/** A two-lens camera's message opens its detail page, where its cloud recording plays on both lenses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreeVideoMsgDetailActivityTest {

    @After
    public void forgetTheFeature() {
        // the page leaves its device's feature app-wide, where a later live player would take it
        TGApplicationBase.getInstance().removeGlobalObject("cur_device_feature");
    }

    @Test
    public void messageRecordingPlaysOnEachLens() throws Exception {
        StandInApp.startWithMessages();
        long start = System.currentTimeMillis() - 60_000L;
        List<byte[]> channels = new ArrayList<>();
        channels.add(recording(0, start));
        channels.add(recording(1, start));
        CloudstoreApiHandlers.addRecording("CAM000000001", start, start + 30_000L, "oss-3", channels);

        Intent intent = tapMessage("CAM000000001", 3001, start);
        assertEquals(ThreeVideoMsgDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ThreeVideoMsgDetailActivity> controller = Robolectric.buildActivity(ThreeVideoMsgDetailActivity.class, intent);
        ThreeVideoMsgDetailActivity activity = openWithSurfaces(controller, com.tg.app.R.id.player_container_1, com.tg.app.R.id.player_container_2);
        View cover1 = activity.findViewById(com.tg.app.R.id.cover1);
        View cover2 = activity.findViewById(com.tg.app.R.id.cover2);
        StandInApp.waitFor(() -> cover1.getVisibility() == View.GONE && cover2.getVisibility() == View.GONE);
        assertEquals(View.GONE, cover1.getVisibility());
        assertEquals(View.GONE, cover2.getVisibility());
        // each lens and each action row has room on the page
        for (int id : new int[]{com.tg.app.R.id.player_container_1, com.tg.app.R.id.player_container_2, com.tg.app.R.id.downloadLayout,
                com.tg.app.R.id.shareLayout, com.tg.app.R.id.watchLiveLayout}) {
            assertTrue(activity.findViewById(id).getHeight() > 0);
        }
        // Leaving the page stops its players, which would go on decoding into later tests.
        controller.pause().stop().destroy();
    }

    /** The page left while its recording plays: what produced the recording's frames for its players ends, and so do their decoders. */
    @Test
    public void leavingThePageEndsItsRecordingsProducerAndItsPlayersDecoders() throws Exception {
        StandInApp.startWithMessages();
        long start = System.currentTimeMillis() - 120_000L;
        CloudstoreApiHandlers.addRecording("CAM000000001", start, start + 30_000L, "oss-3-left", Collections.singletonList(recording(0, start)));
        Set<Thread> before = threads("cloud-storage-producer");
        Set<Thread> decodersBefore = threads("media_sync_video_thread");
        ActivityController<ThreeVideoMsgDetailActivity> controller = Robolectric.buildActivity(ThreeVideoMsgDetailActivity.class,
                tapMessage("CAM000000001", 3001, start));
        View cover1 = openWithSurfaces(controller, com.tg.app.R.id.player_container_1, com.tg.app.R.id.player_container_2)
                .findViewById(com.tg.app.R.id.cover1);
        Set<Thread> playing = new HashSet<>();
        StandInApp.waitFor(() -> {
            playing.addAll(threads("cloud-storage-producer"));
            playing.removeAll(before);
            return !playing.isEmpty() && cover1.getVisibility() == View.GONE;
        });
        assertFalse(playing.isEmpty());
        // the first lens's picture is drawn: its decoder runs
        Set<Thread> decoding = threads("media_sync_video_thread");
        decoding.removeAll(decodersBefore);
        assertFalse(decoding.isEmpty());

        controller.pause().stop().destroy();
        StandInApp.waitFor(() -> playing.stream().noneMatch(Thread::isAlive) && decoding.stream().noneMatch(Thread::isAlive));
        assertTrue(playing.stream().noneMatch(Thread::isAlive));
        assertTrue(decoding.stream().noneMatch(Thread::isAlive));
    }

    private static Set<Thread> threads(String name) {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeIf(thread -> !thread.getName().startsWith(name));
        return threads;
    }

    /** The message list's tap on a motion message of the device's recording from start: the intent it starts. */
    static Intent tapMessage(String uuid, int deviceId, long start) {
        MessageDataBean.ItemsBean item = new MessageDataBean.ItemsBean();
        item.uuid = uuid;
        item.device_id = String.valueOf(deviceId);
        item.tag = "motion";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        item.start_time = format.format(new Date(start + 1000));
        item.end_time = format.format(new Date(start + 20_000));
        DeviceItem device = new DeviceItem(uuid);
        device.id = deviceId;
        device.abilities = "{\"MultiChannels\":1}";
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TGBusiness.getMessageModule().onMessageItemClick(list, item, device, null, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Opens the page with each lens's player given the window's surface, which Robolectric never hands to a TextureView:
     * given once the page is created, as the window gives it on its first drawing, before the recording's frames come (a
     * decoder whose first frames found no surface would never start).
     */
    public static <T extends Activity> T openWithSurfaces(ActivityController<T> page, int... containers) {
        page.create();
        for (int id : containers) {
            ViewGroup container = page.get().findViewById(id);
            ((TextureView) container.getChildAt(container.getChildCount() - 1)).setSurfaceTexture(new SurfaceTexture(0));
        }
        page.start().postCreate(null).resume().visible().topActivityResumed(true);
        return page.get();
    }

    /** One lens's file: a second of MJPEG pictures, each a frame header and its JPEG. */
    public static byte[] recording(int channel, long start) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        byte[] picture = jpeg.toByteArray();
        ByteBuffer file = ByteBuffer.allocate(10 * (20 + picture.length)).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 10; i++) {
            file.putShort((short) MediaDecoderConfig.CODEC_MJPEG).put((byte) 1).put((byte) channel).putInt(i)
                    .putLong(start + 1000 + i * 100L).putInt(picture.length).put(picture);
        }
        return file.array();
    }
}

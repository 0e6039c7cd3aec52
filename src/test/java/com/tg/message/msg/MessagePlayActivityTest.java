package com.tg.message.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import stub.cloud.CloudServer;
import stub.cloud.CloudstoreApiHandlers;
import stub.cloud.StandInApp;

/**
 * A video message whose clip is one file in the cloud, on the older page (nothing in the app opens it;
 * its details name the birds the AI saw and ask to rate its result) and the new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagePlayActivityTest {

    private Application app;
    private MessageDataBean.ItemsBean item;
    private DeviceItem device;

    @Before
    public void messageWithItsClipInTheCloud() throws Exception {
        app = StandInApp.startWithMessages();
        item = new MessageDataBean.ItemsBean();
        item.uuid = "CAM000000001";
        item.tag = "motion";
        // its clip, kept as one file in the cloud: a frame a second for five seconds from three seconds before the event
        long start = (System.currentTimeMillis() / 1000 - 60) * 1000;
        ByteBuffer file = ByteBuffer.allocate(5 * 21).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 5; i++) {
            file.putShort((short) 0x4F).put((byte) 1).put((byte) 0).putInt(i).putLong(start + i * 1000L).putInt(1).put((byte) i);
        }
        CloudstoreApiHandlers.addRecording("CAM000000001", start, start + 5000L, "oss-message-page", Collections.singletonList(file.array()));
        item.ossId = "oss-message-page";
        item.start_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start + 3000));
        device = new DeviceItem();
        device.uuid = "CAM000000001";
        device.id = 3001;
    }

    @Test
    public void videoMessageShowsItsDetailsAndThePlayerFetchesItsClip() throws Exception {
        ActivityController<MessagePlayActivity> controller = Robolectric.buildActivity(MessagePlayActivity.class,
                new Intent(app, MessagePlayActivity.class).putExtra("ext_event_message", item).putExtra("ext_device_info", device)).setup();
        MessagePlayActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.playerView.getVisibility());
        assertEquals(View.VISIBLE, page.infoView.getVisibility());
        assertEquals(item.start_time.substring(0, 10).replace('-', '.'), ((TextView) page.findViewById(com.tg.message.R.id.tv_date)).getText().toString());
        assertEquals(item.start_time.substring(11), ((TextView) page.findViewById(com.tg.message.R.id.tv_time)).getText().toString());
        // once the player has the clip, the details offer to save the video
        assertTrue(StandInApp.waitFor(() -> page.infoView.isVideoDownloadMode));
        controller.pause().stop().destroy();
    }

    /** The page brought back on its message by a new intent fetches the clip again: the video then saved holds it once. */
    @Test
    public void videoSavedAfterTheMessageIsOpenedAgainHoldsItsClipOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // the phone's album, where the page saves
        File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        assertTrue(album.mkdirs());
        Intent intent = new Intent(app, MessagePlayActivity.class).putExtra("ext_event_message", item).putExtra("ext_device_info", device);
        ActivityController<MessagePlayActivity> controller = Robolectric.buildActivity(MessagePlayActivity.class, intent).setup();
        MessagePlayActivity page = controller.get();
        TextView download = page.infoView.findViewById(com.tg.message.R.id.download_type_tv);
        String video = app.getString(com.appbase.custom.R.string.label_download_video_local);
        assertTrue(StandInApp.waitFor(() -> download.getText().toString().equals(video)));
        controller.newIntent(intent);
        // the details offer the picture until the clip is fetched again, then the video
        assertEquals(app.getString(com.appbase.custom.R.string.label_download_pic), download.getText().toString());
        assertTrue(StandInApp.waitFor(() -> download.getText().toString().equals(video)));

        page.infoView.findViewById(com.tg.message.R.id.line_download).performClick();
        assertEquals(app.getString(com.appbase.custom.R.string.label_video_been_saved), ShadowToast.getTextOfLatestToast());
        File[] saved = album.listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, saved.length);
        // the clip's five frames, once
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4}, Files.readAllBytes(saved[0].toPath()));
        controller.pause().stop().destroy();
    }

    /** A bird's message: each name the AI saw opens its encyclopedia page, whose address the cloud gives. */
    @Test
    public void birdsNameOpensItsEncyclopediaPage() throws Exception {
        item.tag = "bird";
        item.subclass = "sparrow_90";
        ActivityController<MessagePlayActivity> controller = Robolectric.buildActivity(MessagePlayActivity.class,
                new Intent(app, MessagePlayActivity.class).putExtra("ext_event_message", item).putExtra("ext_device_info", device)).setup();
        View sparrow = ((ViewGroup) ((ViewGroup) controller.get().findViewById(com.tg.message.R.id.ai_similarity)).getChildAt(0)).getChildAt(0);
        Intent[] page = new Intent[1];
        assertTrue(StandInApp.waitFor(() -> {
            sparrow.performClick();
            return (page[0] = shadowOf(app).getNextStartedActivity()) != null;
        }));
        assertEquals(Intent.ACTION_VIEW, page[0].getAction());
        assertTrue(page[0].getDataString().endsWith("wiki/sparrow"));
        controller.pause().stop().destroy();
    }

    /** A result of the AI: the page asks whether it was right, and the answer reaches the cloud. */
    @Test
    public void anAiResultsRatingReachesTheCloud() throws Exception {
        item.requestid = "ai-request-1";
        item.device_id = String.valueOf(CloudServer.state.devices.get("CAM000000001").id);
        ActivityController<MessagePlayActivity> controller = Robolectric.buildActivity(MessagePlayActivity.class,
                new Intent(app, MessagePlayActivity.class).putExtra("ext_event_message", item).putExtra("ext_device_info", device)).setup();
        View question = controller.get().findViewById(com.tg.message.R.id.ai_feedback_view);
        assertTrue(StandInApp.waitFor(() -> question.getVisibility() == View.VISIBLE));
        controller.get().findViewById(com.tg.message.R.id.ai_feedback_yes).performClick();
        assertTrue(StandInApp.waitFor(() -> question.getVisibility() == View.GONE));
        assertEquals(Boolean.TRUE, CloudServer.state.devices.get("CAM000000001").aiFeedback.get("ai-request-1"));
        controller.pause().stop().destroy();
    }

    /** The page the message list opens: its player fetches the clip and plays it as a video. */
    @Test
    public void newPagesPlayerFetchesTheClipAndPlaysItAsAVideo() throws Exception {
        ActivityController<NewMessagePlayActivity> controller = Robolectric.buildActivity(NewMessagePlayActivity.class,
                new Intent(app, NewMessagePlayActivity.class).putExtra("ext_event_message", item).putExtra("ext_device_info", device)
                        .putExtra("ext_device_message_tag", item.getTag())).setup();
        NewMessagePlayActivity page = controller.get();
        // after the windows past its end are found empty it plays as a video, with its sound button
        assertTrue(StandInApp.waitFor(() -> page.playerView.muteButton.getVisibility() == View.VISIBLE));
        assertTrue(page.playerView.videoMode);
        // full screen: the page under the player stops scrolling
        page.playerView.cameraScreenButton.performClick();
        assertFalse(page.scrollView.isScrollEnabled());
        controller.pause().stop().destroy();
    }

    /** A camera whose picture stands upright: back on the new page, out of full screen, leaves it. */
    @Test
    public void backOnAnUprightCamerasMessageLeavesThePage() throws Exception {
        device.attrs = "{\"screen\":\"vertical\"}";
        ActivityController<NewMessagePlayActivity> controller = Robolectric.buildActivity(NewMessagePlayActivity.class,
                new Intent(app, NewMessagePlayActivity.class).putExtra("ext_event_message", item).putExtra("ext_device_info", device)
                        .putExtra("ext_device_message_tag", item.getTag())).setup();
        NewMessagePlayActivity page = controller.get();
        assertTrue(StandInApp.waitFor(() -> page.playerView.muteButton.getVisibility() == View.VISIBLE));
        page.onBackPressed();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }
}

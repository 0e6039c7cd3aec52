package com.tg.message.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdevex.icam.feat.launch.LaunchSplashAdTest;
import com.tg.app.activity.ThreeVideoMsgDetailActivityTest;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.CloudServer;
import stub.cloud.CloudstoreApiHandlers;
import stub.cloud.StandInApp;

/** The Messages tab after login: today's messages of the account's front door camera (it has cloud storage), one tapped open, one long-pressed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {
    private DeviceListActivity home;

    /**
     * Logs in, gives the camera a motion message (ids from 41) a second apart, each with its clip in the cloud on each of
     * its lenses, and opens the Messages tab of a new home screen, which lists them.
     */
    public static DeviceListActivity messagesTab(String uuid, int lenses, int count) throws Exception {
        DeviceListActivityTest.logIn();
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000;
        // twenty minutes back, clear of the recordings that other tests put a minute back
        long start = Math.max(today, System.currentTimeMillis() - 1_200_000L);
        // the tab lists the messages of all the account's devices: those that earlier tests left go
        CloudServer.state.devices.values().forEach(device -> device.messages.clear());
        List<Map<String, Object>> messages = CloudServer.state.devices.get(uuid).messages;
        for (int i = 0; i < count; i++) {
            List<byte[]> channels = new ArrayList<>();
            for (int lens = 0; lens < lenses; lens++) {
                channels.add(ThreeVideoMsgDetailActivityTest.recording(lens, start + i * 1000L));
            }
            // named by its time: Robolectric's clock starts each test at about the same time, so an earlier test's recording may overlap
            String ossId = "oss-tab-" + (start + i * 1000L);
            CloudstoreApiHandlers.addRecording(uuid, start + i * 1000L, start + i * 1000L + 3000L, ossId, channels);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", 41 + i);
            m.put("uuid", uuid);
            m.put("tag", "motion");
            m.put("startTs", (start + i * 1000L) / 1000 + 1);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            m.put("start_time", format.format(new Date(start + i * 1000L + 1000L)));
            m.put("end_time", format.format(new Date(start + i * 1000L + 3000L)));
            m.put("ossId", ossId);
            messages.add(m);
        }
        // a device list that an earlier screen left app-wide would stand in for the tab's own
        TGApplicationBase.getInstance().removeGlobalObject("ext_event_devices");
        DeviceListActivity home = DeviceListActivityTest.list();
        // the tab lists the devices that the home tab loaded from the cloud
        assertTrue(StandInApp.waitFor(() -> home.mHomeFragment.getDeviceList() != null && ((List<?>) home.mHomeFragment.getDeviceList()).stream()
                .anyMatch(d -> uuid.equals(((DeviceItem) d).uuid))));
        home.findViewById(com.tg.app.R.id.bottom_tab_message_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = messageList(home);
        StandInApp.waitFor(() -> list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
        return home;
    }

    /** The Messages tab's list, laid out on the screen. */
    static RecyclerView messageList(DeviceListActivity home) {
        ViewGroup pullLoadMore = home.findViewById(com.tg.message.R.id.pull_load_more_recyclerview);
        return (RecyclerView) ((ViewGroup) pullLoadMore.getChildAt(0)).getChildAt(0);
    }

    /** The page that a tap on the tab's first message starts. */
    public static Intent tapFirstMessage(DeviceListActivity home) {
        messageList(home).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The opened page reads the event's label as its title and its rows' purposes, fetches its clip from the camera's cloud storage, and shows its picture in the room the player gives it. */
    @Test
    public void tappedMessageOpensItsPageAndFetchesItsClip() throws Exception {
        home = messagesTab("CAM000000001", 1, 1);
        Intent opened = tapFirstMessage(home);
        assertEquals(NewMessagePlayActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<NewMessagePlayActivity> controller = Robolectric.buildActivity(NewMessagePlayActivity.class, opened);
        NewMessagePlayActivity page = ThreeVideoMsgDetailActivityTest.openWithSurfaces(controller, com.tg.message.R.id.player_container);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(com.tg.message.R.string.message_event_move),
                ((TextView) page.findViewById(com.tg.message.R.id.tv_event_type)).getText().toString());
        // its rows read what they do
        assertEquals(page.getString(com.tg.message.R.string.label_download_video_local), page.infoView.getDownloadView().nameView.getText().toString());
        assertEquals(page.getString(com.tg.message.R.string.device_function_share), page.infoView.getShareServiceView().nameView.getText().toString());
        assertEquals(page.getString(com.tg.message.R.string.message_play_live), page.infoView.getNavLive().nameView.getText().toString());
        // with no cloud-service tip, no nameless row stands between them
        assertFalse(page.infoView.cloudServiceItem.isShown());
        // the back button shows its picture
        assertNotNull(page.infoView.backBtn.getDrawable());
        // the camera has cloud storage: its clip is fetched from the cloud for the player
        assertTrue(StandInApp.waitFor(() -> page.playerView.cloudSource.hasCache()));
        // the picture has room, its cover goes once the clip's frames are drawn, and the room takes the clip's shape (wide)
        View picture = page.playerView.playerContainer;
        assertTrue(picture.getHeight() > 0);
        assertTrue(StandInApp.waitFor(Duration.ofMillis(25), () -> page.playerView.coverImage.getVisibility() == View.GONE
                && picture.getHeight() > 0 && picture.getHeight() < picture.getWidth()));
        controller.pause().stop().destroy();
    }

    /** A long press puts the list in edit mode; the checked message, once the delete is confirmed, is gone from the cloud and the list, which leaves edit mode. */
    @Test
    public void longPressedMessageIsDeleted() throws Exception {
        home = messagesTab("CAM000000001", 1, 2);
        RecyclerView list = messageList(home);
        MessageFragment tab = home.mHomeFragment.messageFragment;
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(tab.isEditMode);
        // the list lays out its rows anew, with their check boxes, on the next frame
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        String deleted = String.valueOf(tab.messageItems.get(0).getId());
        home.findViewById(com.tg.message.R.id.btn_message_delete_layout_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        assertTrue(StandInApp.waitFor(() -> tab.messageItems.size() == 1));
        assertFalse(tab.isEditMode);
        for (Map<String, Object> m : CloudServer.state.devices.get("CAM000000001").messages) {
            assertFalse(deleted.equals(String.valueOf(m.get("id"))));
        }
    }

    @After
    public void adsOff() {
        StandInApp.leaveAll();
        StandInApp.clearAds();
    }

    /** Signed in at an earlier start, the user opens the Messages tab: its native ad shows above the messages, which keep their room. */
    @Test
    public void messagesTabShowsItsNativeAd() throws Exception {
        LaunchSplashAdTest.signedInBefore();
        home = messagesTab("CAM000000001", 1, 1);
        MessageFragment tab = home.mHomeFragment.messageFragment;
        assertTrue(StandInApp.waitFor(() -> tab.adViewContainer.isShown() && tab.selfRenderView.isShown()));
        assertEquals("Ad", ((TextView) tab.selfRenderView.findViewById(com.tg.message.R.id.native_ad_title)).getText().toString());
        // the ad leaves the messages their room: the first one is tapped open
        assertEquals(NewMessagePlayActivity.class.getName(), tapFirstMessage(home).getComponent().getClassName());
    }
}

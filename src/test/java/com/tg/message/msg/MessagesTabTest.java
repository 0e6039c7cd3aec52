package com.tg.message.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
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

    /** Logs in, gives the front door camera a motion message (ids from 41) a second apart, each with its clip in the cloud, and opens the Messages tab. */
    private RecyclerView messagesTab(int count) throws Exception {
        DeviceListActivityTest.logIn();
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000;
        // twenty minutes back, clear of the recordings that other tests put a minute back
        long start = Math.max(today, System.currentTimeMillis() - 1_200_000L);
        // the tab lists the messages of all the account's devices: those that earlier tests left go
        CloudServer.state.devices.values().forEach(device -> device.messages.clear());
        List<Map<String, Object>> messages = CloudServer.state.devices.get("CAM000000001").messages;
        for (int i = 0; i < count; i++) {
            CloudstoreApiHandlers.addRecording("CAM000000001", start + i * 1000L, start + i * 1000L + 3000L, "oss-tab-" + i,
                    Collections.singletonList(ThreeVideoMsgDetailActivityTest.recording(0, start + i * 1000L)));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", 41 + i);
            m.put("uuid", "CAM000000001");
            m.put("tag", "motion");
            m.put("startTs", (start + i * 1000L) / 1000 + 1);
            m.put("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start + i * 1000L + 1000L)));
            m.put("ossId", "oss-tab-" + i);
            messages.add(m);
        }
        // a device list that an earlier screen left app-wide would stand in for the tab's own
        TGApplicationBase.getInstance().removeGlobalObject("ext_event_devices");
        home = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // the tab lists the devices that the home tab loaded from the cloud
        assertTrue(StandInApp.waitFor(() -> home.mHomeFragment.getDeviceList() != null && ((List<?>) home.mHomeFragment.getDeviceList()).stream()
                .anyMatch(d -> "CAM000000001".equals(((DeviceItem) d).uuid))));
        home.findViewById(com.tg.app.R.id.bottom_tab_message_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pullLoadMore = home.findViewById(com.tg.message.R.id.pull_load_more_recyclerview);
        RecyclerView list = (RecyclerView) ((ViewGroup) pullLoadMore.getChildAt(0)).getChildAt(0);
        StandInApp.waitFor(() -> list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The opened page reads the event's label as its title, gives the player room, and fetches its clip from the camera's cloud storage. */
    @Test
    public void tappedMessageOpensItsPageAndFetchesItsClip() throws Exception {
        RecyclerView list = messagesTab(1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(NewMessagePlayActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<NewMessagePlayActivity> controller = Robolectric.buildActivity(NewMessagePlayActivity.class, opened).setup();
        NewMessagePlayActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(com.tg.message.R.string.message_event_move),
                ((TextView) page.findViewById(com.tg.message.R.id.tv_event_type)).getText().toString());
        assertTrue(page.playerView.getHeight() > 0);
        // the camera has cloud storage: its clip is fetched from the cloud for the player
        assertTrue(StandInApp.waitFor(() -> page.playerView.cloudSource.hasCache()));
        controller.pause().stop().destroy();
    }

    /** A long press puts the list in edit mode; the checked message, once the delete is confirmed, is gone from the cloud and the list, which leaves edit mode. */
    @Test
    public void longPressedMessageIsDeleted() throws Exception {
        RecyclerView list = messagesTab(2);
        MessageFragment tab = home.mHomeFragment.messageFragment;
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(tab.isEditMode);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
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
        StandInApp.clearAds();
    }

    /** Signed in at an earlier start, the user opens the Messages tab: its native ad shows below the messages. */
    @Test
    public void messagesTabShowsItsNativeAd() throws Exception {
        LaunchSplashAdTest.signedInBefore();
        messagesTab(1);
        MessageFragment tab = home.mHomeFragment.messageFragment;
        assertTrue(StandInApp.waitFor(() -> tab.adViewContainer.isShown() && tab.selfRenderView.isShown()));
        assertEquals("Ad", ((TextView) tab.selfRenderView.findViewById(com.tg.message.R.id.native_ad_title)).getText().toString());
    }
}

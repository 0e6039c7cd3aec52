/*
 * Fills CloudServer's message list for CAM000000001 with two messages from today, opens
 * MessageActivity for that device and waits until its list shows both. Clicking the first row must
 * start NewMessagePlayActivity with the message as the serializable "ext_event_message" extra. The
 * player, built from that same intent, must show today's date. The device is also registered under
 * the global key "ext_event_devices" before the activity is created.
 */
package com.tg.message.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The message centre of a device: its alarm messages from the cloud, one of them opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageActivityTest {

    @Test
    public void messagesOfTodayAreListedAndOneOpensItsPlayer() throws Exception {
        Application app = StandInApp.startWithMessages();
        // Start of today in the JVM's default zone, as epoch seconds, so both messages carry a
        // timestamp from today.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<Map<String, Object>> messages = CloudServer.state.devices.get("CAM000000001").messages;
        // Clearing first leaves exactly these two messages, whatever startWithMessages put there,
        // so the count can be asserted as 2.
        messages.clear();
        messages.add(message(11, "motion", today));
        messages.add(message(12, "body", today + 1));

        DeviceItem device = new DeviceItem();
        device.uuid = "CAM000000001";
        // Taking the id from CloudServer.state makes the device match the server's own record.
        device.id = CloudServer.state.devices.get("CAM000000001").id;
        TGApplicationBase.getInstance().putGlobalObject("ext_event_devices", Collections.singletonList(device));
        Intent intent = new Intent(app, MessageActivity.class).putExtra("ext_message_device", device);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();

        ViewGroup pullLoadMore = activity.findViewById(com.tg.message.R.id.pull_load_more_recyclerview);
        // The recycler is the first child of the first child of the pull-to-load view; this lookup
        // depends on that nesting.
        RecyclerView list = (RecyclerView) ((ViewGroup) pullLoadMore.getChildAt(0)).getChildAt(0);
        // The wait accepts two or more items, and the exact assertion that follows rejects any
        // extra item.
        StandInApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(NewMessagePlayActivity.class.getName(), opened.getComponent().getClassName());
        MessageDataBean.ItemsBean item = (MessageDataBean.ItemsBean) opened.getSerializableExtra("ext_event_message");
        // Either tag is accepted, so the test does not pin which message is listed first.
        assertTrue(item.getTag().equals("motion") || item.getTag().equals("body"));
        NewMessagePlayActivity player = Robolectric.buildActivity(NewMessagePlayActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView date = player.findViewById(com.tg.message.R.id.tv_date);
        // LocalDate.toString gives year, month and day joined by dashes, the form tv_date is
        // expected to show.
        assertEquals(LocalDate.now().toString(), date.getText().toString());
    }

    /**
     * Builds a message record in the shape CloudServer serves, with "startTs" in epoch seconds.
     */
    private static Map<String, Object> message(int id, String tag, long startTs) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("uuid", "CAM000000001");
        m.put("tag", tag);
        m.put("startTs", startTs);
        // The time uses the last digit of the id: id 11 gives "00:00:01" and id 12 gives
        // "00:00:02", both on today's date.
        m.put("start_time", LocalDate.now() + " 00:00:0" + id % 10);
        return m;
    }
}

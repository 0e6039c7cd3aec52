/*
 * Opens AiSentryMessagePlayActivity the way a list would, through onMessageItemClick with two
 * ai_summary items, and then builds the activity from the intent that call started. Its
 * RecyclerView must hold one page per summary while laying out only one child. The full-screen
 * button on that page must stop vertical scrolling in the layout manager until the back toolbar is
 * clicked. StandInApp.startWithMessages runs before anything is built.
 */
package com.tg.message.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import stub.cloud.StandInApp;

/** The AI summaries of a device open as pages, one a summary, swiped between except in full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AiSentryMessagePlayActivityTest {

    @Test
    public void aiSummariesOpenOnePageEach() throws Exception {
        StandInApp.startWithMessages();
        DeviceItem device = new DeviceItem();
        device.uuid = "CAM000000001";
        device.id = 3001;
        // A plain Activity acts as the caller, so the intent onMessageItemClick starts can be read
        // from its shadow.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        AiSentryMessagePlayActivity.onMessageItemClick(list, Arrays.asList(summary("00:00:01"), summary("00:00:02")),
                device, Collections.singletonList(device));
        Intent intent = shadowOf(list).getNextStartedActivity();
        AiSentryMessagePlayActivity pages = Robolectric.buildActivity(AiSentryMessagePlayActivity.class, intent).setup().get();
        RecyclerView recycler = pages.findViewById(com.tg.message.R.id.ai_sentry_pages);
        // Idling first lets the adapter's posted work finish before the items are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, recycler.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Two items but one child: only the page on screen is laid out.
        assertEquals(1, recycler.getChildCount());

        // full screen on the page holds the pages still; leaving it lets them be swiped again
        View page = recycler.getChildAt(0);
        page.findViewById(com.tg.message.R.id.btn_camera_player_screen).performClick();
        assertFalse(recycler.getLayoutManager().canScrollVertically());
        page.findViewById(com.tg.message.R.id.backToolBar).performClick();
        assertTrue(recycler.getLayoutManager().canScrollVertically());
    }

    /**
     * The summaries share date, device and tag and differ only in the time of start_time, for
     * example "00:00:01" and "00:00:02".
     */
    private static MessageDataBean.ItemsBean summary(String time) {
        MessageDataBean.ItemsBean item = new MessageDataBean.ItemsBean();
        item.uuid = "CAM000000001";
        item.tag = "ai_summary";
        item.start_time = "2026-12-15 " + time;
        return item;
    }
}

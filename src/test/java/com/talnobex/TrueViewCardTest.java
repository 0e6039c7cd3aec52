/*
 * Drives the SDK's reward-video activity through one card on Robolectric's paused main looper. An
 * ad and its welfare overlay are built from JSON and given to the activity between its creation
 * and its start. The looper clock is then moved forward in steps while the reporter's listener
 * collects each event. The asserts check the countdown text, the overlay's own countdown, what a
 * tap on the overlay removes and changes, and the end card once the card's time has run out.
 */
package com.talnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.b.a;
import com.mcto.sspsdk.ssp.activity.QyTrueViewActivity;
import com.talnobex.appsdkdex.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The SDK's reward-video card and its welfare overlay, hosted by the SDK's activity (stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrueViewCardTest {
    /**
     * Filled by the listener set in the test, in the order the reporter sends events; only
     * contains checks read it.
     */
    private final List<a> events = new ArrayList<>();

    @After
    public void dropListener() {
        // The reporter is reached through getInstance, so without this the listener would stay set
        // for later tests in the same process and keep writing into this test's list.
        AdEventReporter.getInstance().setListener(null);
    }

    @Test
    public void cardCountsDownToItsEndCardAndAClickOnItsWelfareOverlayEarnsTheRewardAfterItsSeconds() throws Exception {
        AdEventReporter.getInstance().setListener((adInfo, event, params) -> events.add(event));
        AdInfo ad = new AdInfo(new JSONObject("{duration: 15, rewardSeconds: 5, videoDuration: 20000, title: 'Camera deal'}"));
        AdConfig.Overlay welfare = new AdConfig.Overlay();
        welfare.type = 3;
        welfare.countdownSeconds = 5;
        ad.getAdConfig().overlays.put(2, welfare);
        // Only create runs before showCard, so the activity's layout exists to take the card;
        // start, resume and visible follow once it has one.
        ActivityController<QyTrueViewActivity> controller = Robolectric.buildActivity(QyTrueViewActivity.class).create();
        QyTrueViewActivity activity = controller.get();
        activity.showCard(ad, new QyAdSlot("to earn the reward", null));
        controller.start().resume().visible();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        // At 2.5 s of looper time the count reads 15 minus the two whole seconds passed, so 13.
        looper.idleFor(Duration.ofMillis(2500));
        assertTrue(events.contains(a.AD_EVENT_START));
        TextView countDown = activity.findViewById(R.id.qy_count_down_btn);
        assertEquals("13s to earn the reward", countDown.getText().toString());

        // The overlay due at second 2 shows as its loader shows it once both images are in.
        WelfareOverlayView.show((WelfareOverlayView) activity.card.overlay);
        TextView subtitle = activity.findViewById(R.id.qy_trueview_welfare_sub_title);
        assertEquals("点击屏幕领取福利，5s后过期", subtitle.getText().toString());
        View window = activity.getWindow().getDecorView();
        // Draws the whole window once into an off-screen bitmap, so the views go through a draw
        // pass as on a screen.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // 3.1 s more, 5.6 s in all: the overlay began at 5, and the check accepts any value from 1
        // to 4.
        looper.idleFor(Duration.ofMillis(3100));
        String counted = subtitle.getText().toString();
        assertTrue(counted, counted.matches("点击屏幕领取福利，[1-4]s后过期"));

        // By now 5.6 s have passed. The tap takes the overlay out of the view tree and turns the
        // count button to Close, while the activity stays open.
        subtitle.performClick();
        assertTrue(events.contains(a.AD_EVENT_CLICK));
        assertNull(activity.findViewById(R.id.qy_trueview_welfare_sub_title));
        assertEquals("Close", countDown.getText().toString());
        assertFalse(activity.isFinishing());

        // Ten more seconds bring the clock to 15.6 s, past the duration of 15: the complete event
        // has been sent and the end card shows.
        looper.idleFor(Duration.ofSeconds(10));
        assertTrue(events.contains(a.AD_EVENT_COMPLETE));
        assertTrue(activity.card.endCardShown.get());
        assertEquals(View.GONE, activity.findViewById(R.id.qy_video_voice_img).getVisibility());
        controller.pause().stop().destroy();
    }
}

package com.tg.app.activity.device.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdevex.icam.feat.launch.LaunchSplashAdTest;
import com.tg.app.R;
import com.tg.app.activity.account.AccountScreensTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.StandInApp;

/** The Mine page's native ad is bound into its self-render view, as the device list loads and shows it. */
@RunWith(RobolectricTestRunner.class)
public class MineNativeAdTest {

    @After
    public void adsOff() {
        StandInApp.leaveAll();
        StandInApp.clearAds();
    }

    @Test
    public void withNoAdLoadedThePageShowsNoAdCloseTextOrNoAdBadge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout mine = new FrameLayout(activity);
        activity.setContentView(mine);
        new MineViewContainer(activity).attach(mine, 1080);
        assertEquals(View.GONE, mine.findViewById(R.id.self_render_view).getVisibility());
    }

    /**
     * Signed in at an earlier start, the user opens the Me tab, goes home and back: its native ad shows in the
     * self-render view (the ad that the tab loads when it is made shows when the tab shows again).
     */
    @Test
    public void meTabShowsItsNativeAdInItsSelfRenderView() throws Exception {
        LaunchSplashAdTest.signedInBefore();
        Activity list = AccountScreensTest.meTab();
        list.findViewById(R.id.bottom_tab_home_root).performClick();
        list.findViewById(R.id.bottom_tab_mine_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View self = list.findViewById(R.id.self_render_view);
        assertTrue(StandInApp.waitFor(() -> self.getVisibility() == View.VISIBLE));
        assertEquals("Ad", ((TextView) self.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Open", ((TextView) self.findViewById(R.id.native_ad_install_btn)).getText().toString());
    }
}

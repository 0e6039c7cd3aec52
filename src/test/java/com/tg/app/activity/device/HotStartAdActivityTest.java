/*
 * Checks the hot-start splash ad end to end under Robolectric: a splash ad is switched on, the app
 * is marked as back in the foreground, HotStartAdActivity.showHotStartAd starts the ad page, and
 * that page is built from the started intent to check its ad view and its skip button.
 */
package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.tg.app.R;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.icam.core.feat.advert.SplashAdvertTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.StandInApp;

/** Back in the foreground, the app's page starts the hot-start ad page, which shows the splash ad and closes with it. */
@RunWith(RobolectricTestRunner.class)
public class HotStartAdActivityTest {

    @After
    public void adsOff() {
        // Runs after each test so that the ad switched on here reaches no later test.
        StandInApp.clearAds();
    }

    @Test
    public void hotSplashAdIsShownAndItsSkipClosesThePage() throws Exception {
        SplashAdvertTest.adsOn("hot_open_screen", 1, "b65d4c4d63f145", "splash");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // As DeviceListBaseFragment.onStatusChange does for status 2 (back in the foreground).
        TGApplicationBase.getInstance().putGlobalObject("app_status_ad", 2);
        HotStartAdActivity.showHotStartAd();
        // The host page's shadow hands over the intent that showHotStartAd started, so the ad page
        // can be built from it.
        Intent next = shadowOf(page).getNextStartedActivity();
        HotStartAdActivity ad = Robolectric.buildActivity(HotStartAdActivity.class, next).setup().get();
        // Runs the work posted to the main looper, so the ad is in the container before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup container = ad.findViewById(R.id.splash_ad_container);
        assertEquals(1, container.getChildCount());
        container.findViewWithTag("ad_skip").performClick();
        // Lets the skip's posted work run before the page is checked for finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isFinishing());
        page.finish();
    }
}

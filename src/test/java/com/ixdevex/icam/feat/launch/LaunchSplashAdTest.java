package com.ixdevex.icam.feat.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.icam.core.feat.advert.TGAdBean;
import com.tg.icam.core.feat.advert.TGAdvertConfig;
import com.tg.icam.core.feat.advert.SplashAdvertTest;
import com.tg.login.activity.LoginActivity;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.cloud.StandInApp;

/**
 * A cold start with the open-screen ad on: the launcher shows the splash ad, and skipping it goes on
 * to login; with the cloud's ads on, as for an account without the ad-free service, the configuration
 * that a signed-in start fetched shows it at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchSplashAdTest {

    @After
    public void adsOff() {
        StandInApp.leaveAll();
        StandInApp.clearAds();
    }

    /**
     * A user who signed in at an earlier start of the app: that start's device list fetched the cloud's ad
     * configuration and ad places, which the app stored; this start of the app's process reads them.
     */
    public static void signedInBefore() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInApp.startAds();
        DeviceListActivityTest.openList();
        assertTrue(StandInApp.waitFor(Duration.ofMillis(100), () -> AdGlobalConfig.getInstance().getAdSwitch() == 1
                && TGAdvertConfig.getAdObject(app, AdGlobalConfig.APP_AD_KEY, TGAdBean.class) != null));
        StandInApp.startAds();
    }

    /** The app started from the launcher. */
    public static LaunchActivity launch() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launch;
    }

    @Test
    public void splashAdIsShownThenSkippedToLogin() throws Exception {
        SplashAdvertTest.adsOn("open_screen", 1, "YOUR_SPLASH_AD_PLACEMENT_ID", "splash");
        LaunchActivity launch = launch();
        View skip = launch.getWindow().getDecorView().findViewWithTag("ad_skip");
        assertNotNull(skip);
        assertNull(shadowOf(launch).getNextStartedActivity());

        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    /** The cloud's ads on: the start after a signed-in one shows the splash ad, and its skip goes on to the device list. */
    @Test
    public void theCloudsAdConfigFetchedAfterSignInShowsTheSplashAdAtTheNextStart() throws Exception {
        signedInBefore();
        LaunchActivity launch = launch();
        View skip = launch.getWindow().getDecorView().findViewWithTag("ad_skip");
        assertNotNull(skip);

        skip.performClick();
        assertTrue(StandInApp.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null));
        assertEquals(DeviceListActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }
}

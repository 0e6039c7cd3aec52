package com.ixdevex.icam.feat.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norrator.icam365.BriroLinApplication;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.icam.core.feat.advert.TGAdBean;
import com.tg.icam.core.feat.advert.TGAdvertConfig;
import com.tg.icam.core.feat.advert.SplashAdvertTest;
import com.tg.icam.core.feat.advert.TGAdvertManager;
import com.tg.icam.appcommon.android.TGApplication;
import com.tg.login.activity.LoginActivity;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;
import stub.cloud.StartApiHandlers;

/**
 * A cold start with the open-screen ad on: the launcher shows the splash ad, and skipping it goes on
 * to login; with ads on in the cloud, the configuration a signed-in app fetches shows it at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchSplashAdTest {

    @After
    public void adsOff() throws Exception {
        CloudServer.state.adSwitch = 0;
        StartApiHandlers.AD.remove("list");
        TGAdvertManager.INSTANCE.localConfigDebug(false, "");
        TGAdvertManager.INSTANCE.clearAllAdvert();
        // The ad manager keeps this test's Application for the process; later tests have their own.
        ReflectionHelpers.setStaticField(TGApplication.class, "instance", null);
    }

    @Test
    public void splashAdIsShownThenSkippedToLogin() throws Exception {
        CloudServer.start();
        BriroLinApplication app = ApplicationProvider.getApplicationContext();
        SplashAdvertTest.adsOn("open_screen", 1, "YOUR_SPLASH_AD_PLACEMENT_ID", "splash");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View skip = launch.getWindow().getDecorView().findViewWithTag("ad_skip");
        assertNotNull(skip);
        assertNull(shadowOf(launch).getNextStartedActivity());

        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    /** Ads on in the cloud: the device list after a sign-in fetches the ad configuration, and the next start shows the splash ad. */
    @Test
    public void theCloudsAdConfigFetchedAfterSignInShowsTheSplashAdAtTheNextStart() throws Exception {
        CloudServer.start();
        CloudServer.state.adSwitch = 1;
        StartApiHandlers.AD.put("list", List.of("open_screen"));
        BriroLinApplication app = ApplicationProvider.getApplicationContext();
        new AdvertSdkInitializer().create(app);
        DeviceListActivityTest.openList();
        assertTrue(StandInApp.waitFor(Duration.ofMillis(100), () -> AdGlobalConfig.getInstance().getAdSwitch() == 1
                && TGAdvertConfig.getAdObject(app, AdGlobalConfig.APP_AD_KEY, TGAdBean.class) != null));

        new AdvertSdkInitializer().create(app);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(launch.getWindow().getDecorView().findViewWithTag("ad_skip"));
    }
}

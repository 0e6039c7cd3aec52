package com.tg.icam.core.feat.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.ixdevex.icam.feat.advert.AdInfo;
import com.ixdevex.icam.feat.advert.TGSplashAdvert;
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The splash ad of a cold start, through the app's ad manager and the TopOn stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdvertTest {
    private static final String PLACEMENT = "splash_1";
    /**
     * Event names in firing order; a load failure adds its code after "fail:".
     */
    private final List<String> events = new ArrayList<>();

    private final TGSplashAdvertEventCallback callback = new TGSplashAdvertEventCallback() {
        @Override public void onAdEmpty() { events.add("empty"); }
        @Override public void onCountDownFinish() { events.add("countdown"); }
        @Override public void onSkipClicked() { events.add("skip"); }
        @Override public void onAdLoadFail(String code, String msg) { events.add("fail:" + code); }
        // Answers that the load has not timed out whenever asked.
        @Override public boolean isLoadAdTimeOut() { return false; }
        @Override public void onAdLoaded(Boolean coldMode) { events.add("loaded"); }
        @Override public void onAdClosed(String hashCode) { events.add("closed"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void adAdShowing() { events.add("showing"); }
        @Override public void onAdShown(AdInfo adInfo) { events.add("shown:" + adInfo.getPlacementId()); }
    };

    @After
    public void adsOff() {
        StandInApp.clearAds();
    }

    /**
     * Every test uses the open_screen position and the splash_1 placement; only the global switch
     * changes.
     */
    private static void init(int adSwitch) throws IOException {
        adsOn("open_screen", adSwitch, PLACEMENT, "splash");
    }

    /**
     * The app's ads on (adSwitch 1) at that position, with one TopOn placement of that id and type; the ad
     * requests go to the stand-in cloud (StandInApp.clearAds puts the ad host back).
     */
    public static void adsOn(String position, int adSwitch, String adId, String adType) throws IOException {
        Application app = ApplicationProvider.getApplicationContext();
        // Stores the ad object naming the one position that carries ads, before the manager is
        // configured.
        TGAdvertConfig.saveAdObject(app, AdGlobalConfig.APP_AD_KEY, new TGAdBean(Collections.singletonList(position), null, null));
        // The JSON gives one platform with one placement whose third-party id is t1, switched on,
        // with a zero show interval and a 3000 ms load timeout; adSwitch becomes globalAdSwitch.
        TGAdvertManager.INSTANCE.localConfigDebug(true, "{\"globalAdSwitch\":" + adSwitch + ",\"platforms\":[{\"name\":\"topon\","
                + "\"appId\":\"a\",\"appKey\":\"k\",\"placements\":[{\"adId\":\"" + adId + "\",\"adType\":\"" + adType + "\","
                + "\"3rdId\":\"t1\",\"switch\":1,\"showIntervalMs\":0,\"loadTimeoutMs\":3000}]}]}");
        TGAdvertManager.INSTANCE.init(app, "app", false, CloudServer.start());
    }

    @Test
    public void splashAdIsShownAndSkipped() throws Exception {
        init(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        TGSplashAdvert advert = TGAdvertManager.INSTANCE.createSplashAdvert(activity, container, true, PLACEMENT, callback);
        assertNotNull(advert);
        // Asks for a 1080 x 1920 ad with a 3000 ms timeout.
        advert.loadAdvert(1080, 1920, activity, container, 3000);
        // Runs the main looper's queued work so the load and show callbacks have fired before the
        // events are compared.
        shadowOf(Looper.getMainLooper()).idle();
        // The shown event carries the third-party id t1, not splash_1.
        assertEquals(List.of("loaded", "showing", "shown:t1"), events);

        // The skip control is found by its tag; clicking it closes the ad and leaves the container
        // empty.
        container.findViewWithTag("ad_skip").performClick();
        assertEquals("closed", events.get(events.size() - 1));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noSplashAdWhenTheCloudSwitchesAdsOff() throws Exception {
        init(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the switch at 0 no advert is created, so the null container is never used.
        assertNull(TGAdvertManager.INSTANCE.createSplashAdvert(activity, null, true, PLACEMENT, callback));
    }
}

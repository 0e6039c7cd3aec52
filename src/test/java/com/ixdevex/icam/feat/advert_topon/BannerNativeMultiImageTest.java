/*
 * Loads a banner advert through TGAdvertManager into a container in a Robolectric activity, once
 * SplashAdvertTest.adsOn has set up the banner slot, and logs each callback into a list. The first
 * test supplies three image addresses and checks the multi-image view the native layout builds.
 * The second loads the same slot on two activities in turn, and each screen's callbacks must reach
 * only its own list. After each test, the image list and the app's ad settings are cleared so
 * neither leaks into other tests.
 */
package com.ixdevex.icam.feat.advert_topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.anythink.core.api.StandInAd;
import com.ixdevex.icam.feat.advert.AdInfo;
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback;
import com.ixdevex.icam.feat.advert.TGBannerAdvert;
import com.ixdevex.icam.feat.advert_topon.view.MultiImageAdView;
import com.tg.icam.core.feat.advert.SplashAdvertTest;
import com.tg.icam.core.feat.advert.TGAdvertManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.cloud.StandInApp;

/** A TopOn banner whose native ad has several images, rendered by the app's own self-render code, and shown again on a second screen. */
@RunWith(RobolectricTestRunner.class)
public class BannerNativeMultiImageTest {
    /**
     * Callback log for the first screen; in the second test it also serves as that screen's list.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void adsOff() {
        StandInAd.IMAGES.clear();
        StandInApp.clearAds();
    }

    @Test
    public void multiImageNativeBannerIsLaidOutAndReportsAClick() throws Exception {
        SplashAdvertTest.adsOn("banner", 1, "banner_1", "banner");
        // Three images, so the multi-image view below must hold three children.
        StandInAd.IMAGES.addAll(List.of("http://ads.invalid/1.png", "http://ads.invalid/2.png", "http://ads.invalid/3.png"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        TGBannerAdvert advert = TGAdvertManager.INSTANCE.createBannerAdvert(activity, container, "banner_1", new TGAdvertEventCallback() {
            @Override public void onAdLoadFail(String code, String msg) { events.add("fail:" + code); }
            @Override public boolean isLoadAdTimeOut() { return false; }
            @Override public void onAdLoaded(Boolean coldMode) { events.add("loaded"); }
            @Override public void onAdClosed(String hashCode) { events.add("closed"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void adAdShowing() { }
            @Override public void onAdShown(AdInfo adInfo) { events.add("shown"); }
        });
        assertNotNull(advert);
        advert.loadAdvert(1020, 300, activity, container, 3000);
        // Runs the load and render work queued on the main looper before the view tree is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout area = container.findViewById(R.id.native_ad_content_image_area);
        // The image area holds the multi-image view as its first child; the cast fails if another
        // layout was built.
        MultiImageAdView images = (MultiImageAdView) area.getChildAt(0);
        assertEquals(3, images.getChildCount());
        // The middle image carries weight 1 in its LinearLayout, so the images share the row by
        // weight; a delta of 0 demands an exact match.
        assertEquals(1f, ((LinearLayout.LayoutParams) images.getChildAt(1).getLayoutParams()).weight, 0f);
        images.performClick();
        advert.closeAdvert();
        // The list ends at clicked, so closeAdvert is not expected to report a close here.
        assertEquals(List.of("loaded", "shown", "clicked"), events);
    }

    /** The same banner shown again on a second screen reports to that screen. */
    @Test
    public void aSecondScreenShowingTheSameBannerGetsItsEvents() throws Exception {
        SplashAdvertTest.adsOn("banner", 1, "banner_1", "banner");
        List<String> second = new ArrayList<>();
        // Each pass builds its own activity and container and logs into its own list. An event
        // sent to the first screen's callback would then show up twice in events and be missing
        // from second.
        for (List<String> into : List.of(events, second)) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            TGAdvertManager.INSTANCE.createBannerAdvert(activity, container, "banner_1", new TGAdvertEventCallback() {
                @Override public void onAdLoadFail(String code, String msg) { into.add("fail:" + code); }
                @Override public boolean isLoadAdTimeOut() { return false; }
                @Override public void onAdLoaded(Boolean coldMode) { into.add("loaded"); }
                @Override public void onAdClosed(String hashCode) { into.add("closed"); }
                @Override public void onAdClicked() { into.add("clicked"); }
                @Override public void adAdShowing() { }
                @Override public void onAdShown(AdInfo adInfo) { into.add("shown"); }
            }).loadAdvert(1020, 300, activity, container, 3000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("loaded", "shown"), events);
        assertEquals(List.of("loaded", "shown"), second);
    }
}

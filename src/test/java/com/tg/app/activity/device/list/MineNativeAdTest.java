package com.tg.app.activity.device.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdevex.icam.feat.advert.AdInfo;
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback;
import com.tg.app.R;
import com.tg.icam.core.feat.advert.SplashAdvertTest;
import com.tg.icam.core.feat.advert.TGAdvertManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Mine page's native ad is bound into its self-render view, as the device list loads and shows it. */
@RunWith(RobolectricTestRunner.class)
public class MineNativeAdTest {
    private final List<String> events = new ArrayList<>();

    @After
    public void adsOff() {
        TGAdvertManager.INSTANCE.localConfigDebug(false, "");
    }

    @Test
    public void withNoAdLoadedThePageShowsNoAdCloseTextOrNoAdBadge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout mine = new FrameLayout(activity);
        activity.setContentView(mine);
        new MineViewContainer(activity).attach(mine, 1080);
        assertEquals(View.GONE, mine.findViewById(R.id.self_render_view).getVisibility());
    }

    @Test
    public void minePageNativeAdFillsItsSelfRenderViewAndReportsAClick() {
        SplashAdvertTest.adsOn("my_settings_native", 1, "YOUR_ME_NATIVE_PLACEMENT_ID", "native");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout mine = new FrameLayout(activity);
        activity.setContentView(mine);
        MineViewContainer container = new MineViewContainer(activity);
        container.attach(mine, 1080);
        container.loadMeListNativeAd(600, new TGAdvertEventCallback() {
            @Override public void onAdLoadFail(String code, String msg) { events.add("fail:" + code); }
            @Override public boolean isLoadAdTimeOut() { return false; }
            @Override public void onAdLoaded(Boolean coldMode) { container.showNativeAd(1000); }
            @Override public void onAdClosed(String hashCode) { events.add("closed"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void adAdShowing() { }
            @Override public void onAdShown(AdInfo adInfo) { }
        });
        shadowOf(Looper.getMainLooper()).idle();

        View self = mine.findViewById(R.id.self_render_view);
        assertEquals(View.VISIBLE, self.getVisibility());
        assertEquals("Ad", ((TextView) self.findViewById(R.id.native_ad_title)).getText().toString());
        TextView cta = self.findViewById(R.id.native_ad_install_btn);
        assertEquals("Open", cta.getText().toString());
        cta.performClick();
        assertEquals(List.of("clicked"), events);
    }
}

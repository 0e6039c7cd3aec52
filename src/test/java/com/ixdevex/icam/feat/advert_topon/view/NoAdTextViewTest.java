/*
 * Sets JSON data on the ad-free offer view and clicks it. It then checks that the started activity
 * carries the service page path and the device uuid from that JSON as extras.
 */
package com.ixdevex.icam.feat.advert_topon.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad-free offer on the device list: a tap opens the promoted service's page. */
@RunWith(RobolectricTestRunner.class)
public class NoAdTextViewTest {

    @Test
    public void tapOpensThePromotedServicePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NoAdTextView offer = new NoAdTextView(activity);
        // Only service_page and uuid are asserted below; device_id is in the data but not checked.
        offer.setData("{\"uuid\":\"CAM000000001\",\"service_page\":\"/webview/services/ad-free\",\"device_id\":\"3001\"}");
        offer.performClick();
        // Robolectric records started intents instead of launching them, so the click's intent is
        // read back from the shadow activity.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("/webview/services/ad-free", page.getStringExtra("key_weburl"));
        assertEquals("CAM000000001", page.getStringExtra("key_uuid"));
    }
}

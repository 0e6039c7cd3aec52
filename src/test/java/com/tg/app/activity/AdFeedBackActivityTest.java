package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdevex.icam.feat.launch.LaunchSplashAdTest;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.DeviceListActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** Closing the device list's native ad offers a complaint; the complaint screen sends the chosen reason to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class AdFeedBackActivityTest {

    @After
    public void adsOff() {
        StandInApp.clearAds();
    }

    /** Signed in at an earlier start, the user closes the native ad at the end of the device list and complains about it. */
    @Test
    public void complaintAboutTheListsNativeAdReachesTheCloud() throws Exception {
        LaunchSplashAdTest.signedInBefore();
        CloudServer.state.adComplaints.clear();
        DeviceListActivity list = DeviceListActivityTest.openList();
        RecyclerView rows = list.findViewById(R.id.recycle);
        // the ad follows the last device: the list swiped on to its end (which loads the next page) until it shows
        assertTrue(StandInApp.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            rows.scrollBy(0, 100000);
            View close = rows.findViewById(R.id.native_ad_close);
            return close != null && close.isShown();
        }));
        rows.findViewById(R.id.native_ad_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_negative).performClick();
        Intent complain = shadowOf(list).getNextStartedActivity();
        AdFeedBackActivity feedback = Robolectric.buildActivity(AdFeedBackActivity.class, complain).setup().get();

        feedback.findViewById(R.id.submitBtn).performClick();
        assertEquals(feedback.getString(com.appbase.custom.R.string.sumbit_complain_select), ShadowToast.getTextOfLatestToast());
        assertTrue(CloudServer.state.adComplaints.isEmpty());

        RecyclerView reasons = feedback.findViewById(R.id.recyclerView);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        reasons.findViewHolderForAdapterPosition(2).itemView.performClick();
        ((EditText) feedback.findViewById(R.id.editText)).setText("shown twice");
        feedback.findViewById(R.id.submitBtn).performClick();
        assertTrue(StandInApp.waitFor(() -> feedback.isFinishing()));
        Map<String, String> sent = CloudServer.state.adComplaints.get(0);
        assertEquals(feedback.getString(com.appbase.custom.R.string.content_fake), sent.get("reason"));
        assertEquals("shown twice", sent.get("remark"));
        assertTrue(sent.get("content").contains("\"placementId\":\"YOUR_DEVICE_LIST_NATIVE_PLACEMENT_ID\""));
    }
}

package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.tg.app.adapter.DeviceListAdapter;
import com.tg.message.msg.MessageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * Closing the device list's native ad: "Close ad" keeps it away for its interval, on the Messages tab too; a complaint
 * instead opens the complaint screen, which sends the chosen reason to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFeedBackActivityTest {

    @After
    public void adsOff() {
        StandInApp.leaveAll();
        StandInApp.clearAds();
    }

    /**
     * Swipes the list on to its end (which loads the next page), where the native ad follows the last device, and
     * tells whether the ad's close button shows.
     */
    private static boolean adCloseShown(RecyclerView rows) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rows.scrollBy(0, 100000);
        View close = rows.findViewById(R.id.native_ad_close);
        return close != null && close.isShown();
    }

    /** Signed in at an earlier start, the user closes the native ad at the end of the device list and complains about it. */
    @Test
    public void complaintAboutTheListsNativeAdReachesTheCloud() throws Exception {
        LaunchSplashAdTest.signedInBefore();
        CloudServer.state.adComplaints.clear();
        DeviceListActivity list = DeviceListActivityTest.openList();
        RecyclerView rows = list.findViewById(R.id.recycle);
        assertTrue(StandInApp.waitFor(() -> adCloseShown(rows)));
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

    /**
     * Signed in at an earlier start, the user closes the list's native ad with "Close ad": the row goes, the Messages
     * tab then shows no ad (the same placement was just closed), and back on the Home tab the list's ad stays away.
     */
    @Test
    public void closedNativeAdStaysAwayOnTheMessagesAndHomeTabs() throws Exception {
        LaunchSplashAdTest.signedInBefore();
        DeviceListActivity list = DeviceListActivityTest.openList();
        RecyclerView rows = list.findViewById(R.id.recycle);
        assertTrue(StandInApp.waitFor(() -> adCloseShown(rows)));
        int withAd = rows.getAdapter().getItemCount();
        rows.findViewById(R.id.native_ad_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        assertTrue(StandInApp.waitFor(() -> rows.getAdapter().getItemCount() == withAd - 1));
        assertFalse(adCloseShown(rows));

        list.findViewById(R.id.bottom_tab_message_root).performClick();
        MessageFragment tab = list.mHomeFragment.messageFragment;
        // the account has no messages: the tab's empty page shows once they are loaded, after the ad that it loads
        assertTrue(StandInApp.waitFor(() -> tab.emptyLayout != null && tab.emptyLayout.isShown()));
        assertFalse(tab.adViewContainer.isShown());

        list.findViewById(R.id.bottom_tab_home_root).performClick();
        // the list is loaded again, its ad row with it, which gets its ad once swiped to
        assertTrue(StandInApp.waitFor(() -> {
            adCloseShown(rows);
            return ((List<?>) list.mHomeFragment.getDeviceList()).stream()
                    .anyMatch(item -> item instanceof DeviceListAdapter.DeviceAdItem && ((DeviceListAdapter.DeviceAdItem) item).tgNativeAdBean != null);
        }));
        assertFalse(adCloseShown(rows));
    }
}

package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.ixdevex.icam.feat.advert.AdInfo;
import com.tg.app.R;
import com.tg.message.helper.AdCloseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** Closing a native advert offers a complaint; the complaint screen sends the chosen reason to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class AdFeedBackActivityTest {

    @Test
    public void complaintAboutAnAdvertReachesTheCloud() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        CloudServer.state.adComplaints.clear();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdInfo ad = new AdInfo("source1", 8, "show1", "native_1", 0, "topon", "TopOn");
        AdCloseHelper.getInstance().showAdCloseFeedbackDialog(host, ad, () -> { });
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_negative).performClick();
        Intent complain = shadowOf(host).getNextStartedActivity();
        AdFeedBackActivity feedback = Robolectric.buildActivity(AdFeedBackActivity.class, complain).setup().get();

        feedback.findViewById(R.id.submitBtn).performClick();
        assertEquals(feedback.getString(com.appbase.custom.R.string.sumbit_complain_select), ShadowToast.getTextOfLatestToast());
        assertTrue(CloudServer.state.adComplaints.isEmpty());

        RecyclerView reasons = feedback.findViewById(R.id.recyclerView);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 1920);
        reasons.findViewHolderForAdapterPosition(2).itemView.performClick();
        ((EditText) feedback.findViewById(R.id.editText)).setText("shown twice");
        feedback.findViewById(R.id.submitBtn).performClick();
        assertTrue(StandInApp.waitFor(() -> feedback.isFinishing()));
        Map<String, String> sent = CloudServer.state.adComplaints.get(0);
        assertEquals(feedback.getString(com.appbase.custom.R.string.content_fake), sent.get("reason"));
        assertEquals("shown twice", sent.get("remark"));
        assertTrue(sent.get("content").contains("\"placementId\":\"native_1\""));
    }
}

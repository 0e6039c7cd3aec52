package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.message.msg.MessagesTabTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import stub.cloud.StandInApp;

/**
 * A four-lens camera's message, tapped on the Messages tab once the camera's live view has been opened (which learns its
 * lenses), opens the four-player page, named by the camera, where its cloud recording plays on every lens.
 */
@RunWith(RobolectricTestRunner.class)
public class FourVideoMsgDetailActivityTest {

    /** The page leaves its device's feature in the app-wide store, where a later player would take it for its own. */
    @After
    public void forgetTheFourLensCamera() {
        StandInApp.leaveAll();
        TGApplicationBase.getInstance().removeGlobalObject("cur_device_feature");
        CameraViewActivityTest.forgetTheFourLensCamera();
    }

    @Test
    public void messageRecordingPlaysOnFourLenses() throws Exception {
        String uuid = CameraViewActivityTest.fourLensCameraOpenedOnce();
        Intent intent = MessagesTabTest.tapFirstMessage(MessagesTabTest.messagesTab(uuid, 4, 1));
        assertEquals(FourVideoMsgDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FourVideoMsgDetailActivity> controller = Robolectric.buildActivity(FourVideoMsgDetailActivity.class, intent);
        FourVideoMsgDetailActivity activity = ThreeVideoMsgDetailActivityTest.openWithSurfaces(controller, com.tg.app.R.id.player_container_1,
                com.tg.app.R.id.player_container_2, com.tg.app.R.id.player_container_3, com.tg.app.R.id.player_container_4);
        int[] covers = {com.tg.app.R.id.cover1, com.tg.app.R.id.cover2, com.tg.app.R.id.cover3, com.tg.app.R.id.cover4};
        // each lens decodes on its own thread: all four, not only the last, have drawn
        StandInApp.waitFor(Duration.ofMillis(25), () -> Arrays.stream(covers).allMatch(id -> activity.findViewById(id).getVisibility() == View.GONE));
        for (int id : covers) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        // its top bar names the camera
        assertEquals("Yard", ((TextView) activity.findViewById(com.tg.app.R.id.deviceName)).getText().toString());
        // each lens has room on the page
        for (int id : new int[]{com.tg.app.R.id.player_container_2, com.tg.app.R.id.player_container_3, com.tg.app.R.id.player_container_4}) {
            assertTrue(activity.findViewById(id).getHeight() > 0);
        }
        // Leaving the page stops its four players, which would go on decoding into later tests.
        controller.pause().stop().destroy();
    }
}

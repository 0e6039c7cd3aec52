package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.appcommon.android.TGApplicationBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.cloud.CloudstoreApiHandlers;
import stub.cloud.StandInApp;

/** A four-lens camera's message opens the four-player page, where its cloud recording plays on every lens. */
@RunWith(RobolectricTestRunner.class)
public class FourVideoMsgDetailActivityTest {

    /** The page leaves its device's feature in the app-wide store, where a later player would take it for its own; the camera goes too. */
    @After
    public void forgetTheFourLensFeature() {
        TGApplicationBase.getInstance().removeGlobalObject("cur_device_feature");
        CameraViewActivityTest.forgetTheFourLensCamera();
    }

    @Test
    public void messageRecordingPlaysOnFourLenses() throws Exception {
        // the camera, new to the app, seen once on its live view from the device list, which learns its four lenses
        CameraViewActivityTest.fourLensCameraOpenedOnce();
        StandInApp.startWithMessages();
        String uuid = CameraViewActivityTest.FOUR_LENSES;
        long start = System.currentTimeMillis() - 60_000L;
        List<byte[]> channels = new ArrayList<>();
        for (int channel = 0; channel < 4; channel++) {
            channels.add(ThreeVideoMsgDetailActivityTest.recording(channel, start));
        }
        CloudstoreApiHandlers.addRecording(uuid, start, start + 30_000L, "oss-4", channels);

        Intent intent = ThreeVideoMsgDetailActivityTest.tapMessage(uuid, 3004, start);
        assertEquals(FourVideoMsgDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FourVideoMsgDetailActivity> controller = Robolectric.buildActivity(FourVideoMsgDetailActivity.class, intent).setup();
        FourVideoMsgDetailActivity activity = controller.get();
        ThreeVideoMsgDetailActivityTest.giveSurfaces(activity, com.tg.app.R.id.player_container_1, com.tg.app.R.id.player_container_2,
                com.tg.app.R.id.player_container_3, com.tg.app.R.id.player_container_4);
        int[] covers = {com.tg.app.R.id.cover1, com.tg.app.R.id.cover2, com.tg.app.R.id.cover3, com.tg.app.R.id.cover4};
        // each lens decodes on its own thread: all four, not only the last, have drawn
        StandInApp.waitFor(Duration.ofMillis(25), () -> Arrays.stream(covers).allMatch(id -> activity.findViewById(id).getVisibility() == View.GONE));
        for (int id : covers) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        // each lens has room on the page
        for (int id : new int[]{com.tg.app.R.id.player_container_2, com.tg.app.R.id.player_container_3, com.tg.app.R.id.player_container_4}) {
            assertTrue(activity.findViewById(id).getHeight() > 0);
        }
        // Leaving the page stops its four players, which would go on decoding into later tests.
        controller.pause().stop().destroy();
    }
}

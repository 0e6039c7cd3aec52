package com.brirolin.feature.video.call.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** A doorbell's call rings on the phone; answered, the answer reaches the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoChatActivityTest {
    private ActivityController<VideoChatActivity> controller;

    /** The call of the cloud's camera, ringing from now, as the call's push starts its screen. */
    static Intent ringing(Application app) {
        DeviceItem device = new DeviceItem();
        device.uuid = "CAM000000001";
        device.id = CloudServer.state.devices.get("CAM000000001").id;
        return new Intent(app, VideoChatActivity.class).putExtra("PARAM_DEVICE_ITEM", device)
                .putExtra("PARAM_CALL_TRIGGER_MOMENT", System.currentTimeMillis() / 1000);
    }

    @Test
    public void ringingCallAnsweredReachesTheDevice() throws Exception {
        Application app = StandInApp.startWithMessages();
        controller = Robolectric.buildActivity(VideoChatActivity.class, ringing(app)).setup();
        VideoChatActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        StandInCamera camera = StandInCamera.get("CAM000000001");
        camera.settings.remove(1104);
        activity.findViewById(com.brirolin.module.device.call.R.id.bottom_ringing_layout_answer_btn).performClick();
        StandInApp.waitFor(() -> camera.settings.containsKey(1104));
        assertTrue(camera.settings.containsKey(1104));
    }

    /** The call is left: its screen lets go of the camera, whose later states it would still act on. */
    @After
    public void leaveTheCall() {
        controller.pause().stop().destroy();
    }
}

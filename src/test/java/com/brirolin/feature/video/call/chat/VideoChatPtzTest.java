package com.brirolin.feature.video.call.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.brirolin.feature.video.call.chat.ui.dialog.PtzBottomDialog;
import com.brirolin.module.device.call.R;
import com.zaldefen.view.PtzControlViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** In an answered call the PTZ button opens the pad sheet; a tap on the pad turns the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoChatPtzTest {

    @Test
    public void ptzSheetTurnsTheDevice() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        Application app = StandInApp.startWithMessages();
        ActivityController<VideoChatActivity> screen = Robolectric.buildActivity(VideoChatActivity.class, VideoChatActivityTest.ringing(app)).setup();
        VideoChatActivity activity = screen.get();
        activity.findViewById(R.id.bottom_ringing_layout_answer_btn).performClick();
        View ptz = activity.findViewById(R.id.ptz);
        // The button does not appear at the click itself. waitFor's result is asserted, so a
        // button that never shows fails here instead of at the click below.
        assertTrue(StandInApp.waitFor(() -> ptz.getVisibility() == View.VISIBLE));
        ptz.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PtzBottomDialog sheet = null;
        // The loop keeps the last PtzBottomDialog among the shown fragments. If none is shown,
        // sheet stays null and the next line throws.
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            sheet = shown instanceof PtzBottomDialog ? (PtzBottomDialog) shown : sheet;
        }
        View pad = sheet.requireView().findViewById(R.id.ptz);
        StandInCamera camera = StandInCamera.get("CAM000000001");
        // The pan is read before the touch, so the check below is relative and does not depend on
        // where the camera starts.
        int pan = camera.pan;

        // x = 10 is at the pad's left end and y is its vertical middle, so this tap should give a
        // single step in pan only. The expected pan - 1 ties that step to a decrease.
        PtzControlViewTest.touch(pad, MotionEvent.ACTION_DOWN, 10, pad.getHeight() / 2);
        PtzControlViewTest.touch(pad, MotionEvent.ACTION_UP, 10, pad.getHeight() / 2);
        StandInApp.waitFor(() -> camera.pan != pan);
        assertEquals(pan - 1, camera.pan);
        // the sheet closes on its button only (back is off)
        View close = sheet.requireView().findViewById(R.id.close);
        // A zero width or a hidden view would let performClick pass without proving the button can
        // be reached.
        assertTrue(close.getWidth() > 0 && close.isShown());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
        // the call left as its hang-up leaves it, so that it lets go of the shared camera
        activity.finish();
        screen.pause().stop().destroy();
    }
}

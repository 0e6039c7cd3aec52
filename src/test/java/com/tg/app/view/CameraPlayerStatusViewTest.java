/*
 * Checks the status layer of the live view's player. CameraViewActivity is opened for one
 * CloudServer device with an intent carrying a DeviceItem, then the main looper is polled until
 * the status views show. One test lists the device offline and expects the offline text and a
 * status button. The other keeps the device listed online while StandInCamera is offline, and
 * expects a connection error with a reconnect button. It then brings the camera online, clicks
 * reconnect, and expects a connected camera with the error layer gone. After each test, the camera
 * goes back online and the screen is finished and destroyed.
 */
package com.tg.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragmentTest;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;

/** The live view's player says why it shows no picture, as a device opened from the list meets it, and offers what helps. */
@RunWith(RobolectricTestRunner.class)
public class CameraPlayerStatusViewTest {
    private static final String UUID = "CAM000000001";
    /**
     * Kept in a field so that leave can tear down whichever screen the test opened.
     */
    private ActivityController<CameraViewActivity> screen;

    /** The camera screen of the device that the cloud lists online or not, and switched on. */
    private CameraViewActivity open(int online) throws Exception {
        CloudServer.start();
        // as the app starts: the shared camera not connected by an earlier screen (a video call keeps it)
        CameraHub.getInstance().getCamera(UUID).disconnect();
        DeviceItem device = new DeviceItem(UUID);
        // The item takes the id that CloudServer.state holds for this uuid, so it names the same
        // device the server lists.
        device.id = CloudServer.state.devices.get(UUID).id;
        device.device_type = "wifi";
        device.is_online = online;
        device.is_open = 1;
        SdCardPlayBackFragmentTest.forgetSettings();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CameraViewActivity.class)
                .putExtra("ext_device_info", device).putExtra("ext_from", 1);
        // setup runs the screen through create, start and resume, so it begins connecting before
        // open returns.
        screen = Robolectric.buildActivity(CameraViewActivity.class, intent).setup();
        return screen.get();
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 seconds, idling the main looper each round so
     * posted UI work runs; it returns quietly on timeout, and the assertion that follows then
     * fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Left as the back key leaves it: finishing, the screen lets go of the shared camera. */
    @After
    public void leave() {
        // The camera is set online first because the second test leaves it offline and
        // StandInCamera.get returns a shared object.
        StandInCamera.get(UUID).online = true;
        screen.get().finish();
        screen.pause().stop().destroy();
        SdCardPlayBackFragmentTest.forgetSettings();
    }

    /**
     * The two-minute limit bounds the whole test, including connect attempts beyond the 10-second
     * polls.
     */
    @Test(timeout = 120000)
    public void offlineDeviceIsShownOffline() throws Exception {
        CameraViewActivity activity = open(0);
        TextView error = activity.findViewById(R.id.tv_camera_player_status_error);
        await(error::isShown);
        assertEquals(activity.getString(com.appbase.custom.R.string.live_offline), error.getText().toString());
        assertTrue(activity.findViewById(R.id.btn_camera_player_status_status).isShown());
    }

    @Test(timeout = 120000)
    public void connectionThatFailsOffersAReconnectThatConnects() throws Exception {
        StandInCamera device = StandInCamera.get(UUID);
        // The camera goes offline before the screen opens while the cloud still lists the device
        // online, so the first connection attempt fails.
        device.online = false;
        CameraViewActivity activity = open(1);
        TextView error = activity.findViewById(R.id.tv_camera_player_status_error);
        View reconnect = activity.findViewById(R.id.btn_camera_player_status_reconnect);
        // The test waits for the reconnect button rather than the text, since the error text alone
        // does not show that reconnect is offered.
        await(reconnect::isShown);
        assertEquals(activity.getString(com.appbase.custom.R.string.live_connection_error), error.getText().toString());

        device.online = true;
        reconnect.performClick();
        // Both conditions are awaited together, so the check passes only once the camera has
        // connected and the error has been hidden.
        await(() -> CameraHub.getInstance().getCamera(UUID).isConnected() && !error.isShown());
        assertTrue(CameraHub.getInstance().getCamera(UUID).isConnected());
        // The whole error layout must be GONE, not just its text hidden.
        assertEquals(View.GONE, activity.getPlayerView().findViewById(R.id.ll_camera_player_status_error).getVisibility());
    }
}

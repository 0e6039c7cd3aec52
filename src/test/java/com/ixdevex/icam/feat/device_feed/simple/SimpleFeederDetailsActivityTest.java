/*
 * Opens the simple feeder page by tapping its device on the list and waits for the device to be
 * online with six portion options. It then taps the third option and manual feeding, and checks
 * that the feed command the StandInCamera stored carries 3. The device is added to CloudServer's
 * state for this test and removed in the finally block.
 */
package com.ixdevex.icam.feat.device_feed.simple;

import static com.ixdevex.icam.data.device_feed.source.DefaultFeedRemoteDataSource.TCMD_FEEDER_FEED_FOOD;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.tapOnScreen;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdevex.icam.feat.device_feed.R;
import com.tg.app.activity.device.DeviceListActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** A simple feeder tapped on the device list: the portions its config allows, one tapped and fed now on the stand-in feeder. */
@RunWith(RobolectricTestRunner.class)
public class SimpleFeederDetailsActivityTest {

    /** The screens that the test held open, left, so that nothing of them reaches a later test. */
    @After
    public void leaveScreens() {
        StandInApp.leaveAll();
    }

    /**
     * The 120-second cap stops a stalled wait from hanging the run.
     */
    @Test(timeout = 120000)
    public void thePortionsTappedAreFedNow() throws Exception {
        CloudServer.start();
        // The category attribute is set on the cloud's device record before the list opens.
        CloudServer.state.addDevice("FEEDER-SIMPLE", "Kitchen bowl", "wifi").attrs = "{\"category\":\"simple_feeder\"}";
        try {
            SimpleFeederDetailsActivity page = Robolectric.buildActivity(SimpleFeederDetailsActivity.class,
                    DeviceListActivityTest.tap(DeviceListActivityTest.openList(), "Kitchen bowl")).setup().get();
            RecyclerView portions = page.findViewById(R.id.copiesOptions);
            await(() -> page.getViewModel().getState().getDeviceOnline() && portions.getChildCount() == 6);
            // Index 2 is the third option, so the command below must carry 3.
            tapOnScreen(portions.getChildAt(2));
            tapOnScreen(page.findViewById(R.id.manualFeeding));
            await(() -> StandInCamera.get("FEEDER-SIMPLE").settings.containsKey(TCMD_FEEDER_FEED_FOOD));
            // The stored payload is read as a little-endian int; 3 is the portion count tapped.
            assertEquals(3, ByteBuffer.wrap(StandInCamera.get("FEEDER-SIMPLE").settings.get(TCMD_FEEDER_FEED_FOOD)).order(ByteOrder.LITTLE_ENDIAN).getInt());
        } finally {
            CloudServer.state.devices.remove("FEEDER-SIMPLE");
        }
    }
}

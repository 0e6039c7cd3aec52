package com.brirolin.feature.device.binding.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.feature.device.binding.R;
import com.brirolin.feature.device.binding.configure.DeviceBindingConfigureTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Closeable;

import p2p.standin.StandInCamera;

import stub.cloud.StandInApp;

/** A wired device not yet set up answers the LAN search, is listed, and choosing it hands on its uuid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBindingWiredSearchActivityTest {

    @Test
    public void aDeviceAnsweringOnTheLanIsListedAndChosen() throws Exception {
        try (Closeable device = StandInCamera.get("CAM0000000B1").answerSearch()) {
            Activity activity = DeviceBindingConfigureTest.start(DeviceBindingWiredSearchActivity.class, null);
            RecyclerView list = activity.findViewById(R.id.list);
            // The wait's result is not asserted; the count check that follows fails if no device
            // arrived in time.
            StandInApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
            // Only the one answering device may be listed.
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("CAM0000000B1", DeviceBindingApSearchActivityTest.tapFirstFound(activity));
        }
    }
}

package com.brirolin.feature.device.binding.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.brirolin.feature.device.binding.configure.DeviceBindingConfigureTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The binding result screens against the stand-in cloud: the owner of a device bound to another
 * account (a POST through Http.send), and naming a bound device from the built-in names (GETs
 * through Http.request).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBindingResultTest {

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
    }

    /**
     * Starts the page with only the uuid extra.
     */
    private static <T extends Activity> T start(Class<T> type, String uuid) {
        return DeviceBindingConfigureTest.start(type, new Intent().putExtra("param_device_uuid", uuid));
    }

    @Test
    public void aDeviceBoundByOthersShowsItsOwner() throws Exception {
        Activity activity = start(DeviceBindingBoundByOthersActivity.class, "CAM0000000F1");
        TextView owner = activity.findViewById(com.brirolin.feature.device.binding.R.id.owner);
        // The owner arrives in the background, so the test waits for the text rather than reading
        // it at once.
        assertTrue(StandInApp.waitFor(() -> owner.getText().toString().contains("owner@example.com")));
    }

    @Test
    public void aBoundDeviceIsNamedFromTheBuiltinNames() throws Exception {
        String uuid = "CAM0000000N1";
        // The device is added to the cloud's state, under a lock on that state, before the page
        // opens, so the page's requests find it bound.
        synchronized (CloudServer.state) {
            CloudServer.state.addDevice(uuid, uuid, "wifi");
        }
        Activity activity = start(DeviceBindingNameConfigureActivity.class, uuid);
        RecyclerView list = activity.findViewById(com.brirolin.feature.device.binding.R.id.list);
        // The adapter may be set only after the names load, hence the null check before the count
        // of 4.
        assertTrue(StandInApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
        EditText name = activity.findViewById(com.brirolin.feature.device.binding.R.id.device_name);
        // Spaces on both sides are typed so the stored value, expected without them, shows the
        // input is trimmed.
        name.setText(" Garden ");
        ((Button) activity.findViewById(com.brirolin.feature.device.binding.R.id.next)).performClick();
        // Saving happens in the background, so the test waits for the page to finish before
        // reading the cloud.
        assertTrue(StandInApp.waitFor(activity::isFinishing));
        assertEquals("Garden", CloudServer.state.devices.get(uuid).name);
        // After saving, the started intent must resolve to the device list.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.DeviceListActivity",
                activity.getPackageManager().resolveActivity(home, 0).activityInfo.name);
    }
}

package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.google.gson.JsonElement;
import com.tg.app.R;
import com.tg.data.bean.DeviceItem;
import com.zaldefen.view.SettingItemSwitchView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The call settings' banner row opens the web guide for this phone, whose switch is kept under the row's key; the call
 * switch changes the device's pushes on the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class CallNotificationGuideTest {
    private static final String UUID = "CAM-CALL-GUIDE";

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start();
    }

    @After
    public void forget() {
        StandInApp.leaveAll();
        CloudServer.state.devices.remove(UUID);
    }

    /** The call settings' start for a device just added to the cloud. */
    private static Intent callSettingsOfANewDoorbell() {
        DeviceItem device = new DeviceItem(UUID);
        device.id = CloudServer.state.addDevice(UUID, "Door", "wifi").id;
        return new Intent(ApplicationProvider.getApplicationContext(), DeviceCallSettingsActivity.class)
                .putExtra("ext_device_info", device);
    }

    @Test
    public void bannerRowOpensTheGuideAndKeepsItsSwitch() throws Exception {
        Intent start = callSettingsOfANewDoorbell();
        DeviceCallSettingsActivity call = StandInApp.hold(Robolectric.buildActivity(DeviceCallSettingsActivity.class, start).setup()).get();
        call.findViewById(R.id.rl_message_banner_notification).performClick();
        DeviceCallNotificationSettingsWebActivity guide = DeviceSettingsActivityTest.next(call);

        assertEquals(call.getString(com.appbase.custom.R.string.door_lock_permission_request_setting_banner_notification),
                ((TextView) guide.findViewById(R.id.device_name)).getText().toString());
        assertTrue(shadowOf(guide.mWebview).getLastLoadedUrl().contains("banner-notification-guide?brand=other"));
        CheckBox listener = guide.findViewById(R.id.cb_listener);
        listener.performClick();
        assertEquals(listener.isChecked(), PreferenceUtil.getBoolean(guide, "SETTINGS_notification_banner"));
        call.finish();
        guide.finish();
    }

    /** Tapped before the cloud has answered the settings read, the call switch sends nothing and goes back: the device's other pushes stay on. */
    @Test
    public void callSwitchTappedBeforeTheSettingsAreReadKeepsTheOtherPushes() throws Exception {
        Intent start = callSettingsOfANewDoorbell();
        SettingItemSwitchView callSwitch;
        // the cloud busy (its state held): the settings read has no answer yet
        synchronized (CloudServer.state) {
            DeviceCallSettingsActivity call = StandInApp.hold(Robolectric.buildActivity(DeviceCallSettingsActivity.class, start).setup()).get();
            callSwitch = call.findViewById(R.id.rl_switch_call);
            callSwitch.mSwitch.performClick();
            assertFalse(callSwitch.isChecked());
        }
        // the read's answer: the doorbell's pushes are on, as are the others
        assertTrue(StandInApp.waitFor(callSwitch::isChecked));
        for (JsonElement item : CloudServer.state.devices.get(UUID).settings.getAsJsonObject("notify").getAsJsonArray("item")) {
            assertTrue(item.getAsJsonObject().get("status").getAsBoolean());
        }
    }
}

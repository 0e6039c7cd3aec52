/*
 * Opens DeviceSettingActivity through DeviceSettingActivityTest.open, taps one of its rows, and
 * picks up the activity that tap started. It then checks that activity against CloudServer's state
 * or the clipboard. One test flips the call settings' doorbell switch and waits for the cloud's
 * notify list to show it off. The other checks that the device info page shows the uuid and copies
 * it on a tap, and pages started on the way go through next so that leaveAll closes them after
 * each test.
 */
package com.ixdevex.icam.feat.device_setting.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.ixdevex.icam.feat.device_setting.R;
import com.tg.app.activity.device.settings.DeviceCallSettingsActivity;
import com.tg.app.activity.device.settings.DeviceInfoActivity;
import com.tg.data.bean.DeviceItem;
import com.zaldefen.view.SettingItemSwitchView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudState;
import stub.cloud.StandInApp;

/** Pages that the settings page opens: the device's information, and its call settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingPagesTest {

    /** Before the app starts, so that its cloud hosts are the stand-in's. */
    @BeforeClass
    public static void startCloud() throws Exception {
        // Runs once for the class, before either test opens a page.
        stub.cloud.CloudServer.start();
    }

    /** The screens that the test held open, left, so that nothing of them reaches a later test. */
    @After
    public void leaveScreens() {
        StandInApp.leaveAll();
    }

    /** The page that the settings page started last, held open until the test ends. */
    private static <T extends Activity> T next(Activity page, Class<T> kind) {
        // Idling the main looper runs the queued click, so its startActivity has been recorded
        // before the intent is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return StandInApp.hold(Robolectric.buildActivity(kind, shadowOf(page).getNextStartedActivity()).setup()).get();
    }

    /** The call settings' doorbell switch, on as the cloud has it, turned off there. */
    @Test
    public void doorbellCallsTurnedOffOnTheCloud() throws Exception {
        // The cloud record's id is copied onto the DeviceItem, so the device handed to the page
        // and the record the wait below inspects share an id.
        CloudState.Device cloud = stub.cloud.CloudServer.state.addDevice("CAM-SETTING-CALL", "Door", "wifi");
        DeviceItem device = new DeviceItem("CAM-SETTING-CALL");
        device.name = "Door";
        device.id = cloud.id;
        DeviceSettingActivity page = DeviceSettingActivityTest.open(device);
        RecyclerView others = page.findViewById(R.id.other_list);
        shadowOf(Looper.getMainLooper()).idle();
        // Every child row whose title matches the call settings text is clicked; with no match
        // nothing is started and next finds no page.
        for (int i = 0; i < others.getChildCount(); i++) {
            TextView title = others.getChildAt(i).findViewById(R.id.title);
            if (title != null && "呼叫设置".contentEquals(title.getText())) {
                others.getChildAt(i).performClick();
            }
        }
        DeviceCallSettingsActivity call = next(page, DeviceCallSettingsActivity.class);
        SettingItemSwitchView doorbell = call.findViewById(com.tg.app.R.id.rl_switch_call);
        // The switch has to show the cloud's on state before the tap, so that the click turns it
        // off.
        DeviceSettingActivityTest.await(doorbell::isChecked);
        doorbell.mSwitch.performClick();
        DeviceSettingActivityTest.await(() -> {
            // Passes once the notify item tagged doorbell has status false; with no such item the
            // check keeps answering false.
            for (JsonElement item : cloud.settings.getAsJsonObject("notify").getAsJsonArray("item")) {
                if (item.getAsJsonObject().get("tag").getAsString().equals("doorbell")) {
                    return !item.getAsJsonObject().get("status").getAsBoolean();
                }
            }
            return false;
        });
        stub.cloud.CloudServer.state.devices.remove(cloud.uuid);
    }

    @Test
    public void theDeviceIdShownIsCopied() throws Exception {
        DeviceItem device = new DeviceItem("CAM-SETTING-INFO");
        device.name = "Porch";
        DeviceSettingActivity page = DeviceSettingActivityTest.open(device);
        page.findViewById(R.id.device_info).performClick();
        DeviceInfoActivity info = next(page, DeviceInfoActivity.class);
        TextView id = info.findViewById(com.tg.app.R.id.idtv);
        // The info page is expected to show the DeviceItem's uuid as the device id.
        assertEquals("CAM-SETTING-INFO", id.getText().toString());

        info.findViewById(com.tg.app.R.id.rel_device_info_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy is read as the first item of the clipboard's primary clip.
        assertEquals("CAM-SETTING-INFO", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

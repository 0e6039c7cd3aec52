package com.tg.app.activity.device.settings.courtyardlight;

import static com.ixdevex.icam.data.deviceconfig.courtyardlight.source.DefaultCourtyardLightDataSource.TCI_CMD_SET_LIGHTING_TIME;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdevex.icam.data.common.model.device.Time;
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.CourtyardLightSchedule;
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingTimeControl;

import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.app.activity.device.settings.DeviceSettingsActivityTest;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The courtyard light's settings, opened by their row on the device's settings list: lighting on detection, turned on, is read back from the camera; a schedule's add is confirmed and its time picked. */
@RunWith(RobolectricTestRunner.class)
public class CourtyardLightActivityTest {

    /** The screens that the test held open, left, so that nothing of them reaches a later test. */
    @After
    public void leaveScreens() {
        StandInApp.leaveAll();
    }

    /**
     * Builds a device whose abilities carry CourtyardLight, opens its row and clicks the detecting
     * switch; it returns once layoutOpen exists and loading has stopped, so callers read settled
     * state.
     */
    private static CourtyardLightActivity openDetecting(String uuid) throws InterruptedException {
        DeviceItem light = new DeviceItem(uuid);
        light.abilities = "{\"CourtyardLight\":1}";
        CourtyardLightActivity page = DeviceSettingsActivityTest.openRow(light, R.string.settings_courtyard_light);
        page.findViewById(R.id.layoutDetectingSwitch).performClick();
        await(() -> page.findViewById(R.id.layoutOpen) != null && !page.getViewModel().getState().isLoading());
        return page;
    }

    /** The camera holds one schedule; the device list's settings list it, and its row's switch turns it off on the camera. */
    @Test
    public void aScheduleTurnedOffOnItsRowIsOffOnTheCamera() throws Exception {
        // This device is reached through the device list, so it is added to the cloud state, with
        // the same ability, before the list opens.
        String uuid = "CAM-COURTYARD-LIST";
        CloudServer.start();
        CloudServer.state.addDevice(uuid, "Lit lawn", "wifi").abilities = "{\"CourtyardLight\":1}";
        // One schedule, 18:00 to 23:00 with state 1 and repeat 0x7F, is stored before the screen
        // opens, so the list reads it from the camera.
        StandInCamera.get(uuid).settings.put(TCI_CMD_SET_LIGHTING_TIME, new LightingTimeControl(1,
                List.of(new CourtyardLightSchedule(new Time(18, 0, 0, 0), new Time(23, 0, 0, 0), 1, 0x7F))).toByteArray());
        // Removal sits in finally so the device leaves the shared cloud state even when an
        // assertion fails.
        try {
            CourtyardLightActivity page = DeviceSettingsActivityTest.openRow(
                    DeviceSettingsActivityTest.settingsOf(DeviceListActivityTest.openList(), "Lit lawn"), R.string.settings_courtyard_light);
            page.findViewById(R.id.layoutTimingSwitch).performClick();
            // The list arrives later, so the wait requires the RecyclerView and exactly one row,
            // the seeded schedule.
            await(() -> page.findViewById(R.id.recyclerView) != null && ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildCount() == 1);
            RecyclerView rows = page.findViewById(R.id.recyclerView);
            SwitchCompat on = rows.getChildAt(0).findViewById(R.id.switch_item);
            assertTrue(on.isChecked());
            // Clicking the checked switch is expected to store a new array whose first range,
            // decoded back, has state 0.
            on.performClick();
            await(() -> LightingTimeControl.Companion.fromByteArray(StandInCamera.get(uuid).settings.get(TCI_CMD_SET_LIGHTING_TIME))
                    .getTimeRanges().get(0).getState() == 0);
            page.finish();
        } finally {
            CloudServer.state.devices.remove(uuid);
        }
    }

    @Test
    public void detectionLightingTurnedOnIsReadBack() throws Exception {
        String uuid = "CAM-COURTYARD-PAGE";
        CourtyardLightActivity page = openDetecting(uuid);
        // A device with nothing stored on the camera starts with auto-open off.
        assertFalse(page.getViewModel().getState().isAutoOpen());
        page.findViewById(R.id.layoutOpen).performClick();
        // Waits until the write has reached the camera and loading has ended, so the second page
        // reads the stored value.
        await(() -> StandInCamera.get(uuid).settings.containsKey(TCI_CMD_SET_LIGHTING_TIME)
                && !page.getViewModel().getState().isLoading());

        // A second page reads the camera again, so auto-open true here comes from the stored
        // setting, not from the first page.
        CourtyardLightActivity again = openDetecting(uuid);
        await(() -> again.getViewModel().getState().isAutoOpen());
        page.finish();
        again.finish();
    }
    /**
     * Adding a schedule asks to confirm in a dialog that shows only its title and buttons; the
     * schedule's start time is picked with Cancel, title and OK in one bar and the hour and minute
     * wheels side by side.
     */
    @Test
    public void anAddedScheduleIsConfirmedThenItsTimePickedInOneBar() throws Exception {
        CloudServer.start();
        CloudServer.state.addDevice("CAM-COURTYARD-ADD", "Lit yard", "wifi").abilities = "{\"CourtyardLight\":1}";
        // The device is removed as soon as the page is open; the rest of the test acts only on the
        // page.
        CourtyardLightActivity page;
        try {
            page = DeviceSettingsActivityTest.openRow(DeviceSettingsActivityTest.settingsOf(DeviceListActivityTest.openList(), "Lit yard"),
                    R.string.settings_courtyard_light);
        } finally {
            CloudServer.state.devices.remove("CAM-COURTYARD-ADD");
        }
        page.findViewById(R.id.layoutTimingSwitch).performClick();
        await(() -> page.findViewById(R.id.btnAdd) != null);
        page.findViewById(R.id.btnAdd).performClick();
        // The latest dialog ShadowDialog recorded is the one the add button just showed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        DeviceSettingsActivityTest.assertLabelled(confirm.getWindow().getDecorView());
        TextView add = confirm.findViewById(R.id.tg_alert_positive);
        // The positive button must read the confirm-add string from the base module's resources.
        assertEquals(page.getString(com.appbase.custom.R.string.text_confirm_add), add.getText().toString());

        add.performClick();
        // Confirming leads to a view with tvFromTime, awaited before it is clicked.
        await(() -> page.findViewById(R.id.tvFromTime) != null);
        page.findViewById(R.id.tvFromTime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Title, cancel and submit must share one parent, the hour and minute wheels another, and
        // both parents must be horizontal LinearLayouts.
        ViewParent bar = picker.findViewById(R.id.dialogTvTitle).getParent();
        assertSame(bar, picker.findViewById(R.id.dialogTvCancel).getParent());
        assertSame(bar, picker.findViewById(R.id.dialogTvSubmit).getParent());
        LinearLayout wheels = (LinearLayout) picker.findViewById(R.id.wheelHour).getParent();
        assertSame(wheels, picker.findViewById(R.id.wheelMinute).getParent());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) bar).getOrientation());
        assertEquals(LinearLayout.HORIZONTAL, wheels.getOrientation());
        page.finish();
    }
}

/*
 * Opens WaterDetectActivity with the intent a feeder's device menu builds for its water row, and
 * checks what the page shows, what it sends and what survives a second opening or a recreate. The
 * tests preset values on the StandInCamera with the page's uid. water prepares the device and the
 * intent, and shown waits for a dialog fragment of a given type. Each check polls with await
 * because the page's reads and writes finish asynchronously. Each test uses its own uid.
 */
package com.ixdevex.icam.feat.device_setting.water;

import static com.ixdevex.icam.data.deviceconfig.water.repository.DefaultWaterRepository.TCI_CMD_SET_WATER_QUALITY_THRESHOLD;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.dragAlong;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.tapOnScreen;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.data.deviceconfig.water.model.WaterData;
import com.ixdevex.icam.feat.device_setting.R;
import com.tg.app.activity.device.DeviceBusinessActivity.DataItem;
import com.tg.app.activity.device.DeviceBusinessActivityTest;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import p2p.standin.StandInCamera;

/** The water page as the water row of a feeder's menu opens it: the feeder's water quality shown, its water level alarm switched on is kept by the feeder and shown again; its TDS and water quality dialogs. */
@RunWith(RobolectricTestRunner.class)
public class WaterDetectActivityTest {

    private static Intent water(String uuid) {
        DeviceItem device = new DeviceItem(uuid);
        device.device_type = "wifi";
        device.is_online = 1;
        device.abilities = "{\"Water\":1}";
        CameraHub.getInstance().addCamera(new Cs2Camera(device.uuid));
        // Builds the device menu for this device and returns the Intent that tapping its water row
        // starts, so the page gets the same extras as in the app.
        return DeviceBusinessActivityTest.tapped(DeviceBusinessActivityTest.menuOf(device), DataItem.tag_water);
    }

    private static <T extends Fragment> T shown(WaterDetectActivity page, Class<T> type) throws InterruptedException {
        // Waits until a fragment of the requested type is attached, then returns the first one;
        // type.cast gives the caller's type without an unchecked cast.
        await(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(page.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    public void levelAlarmSwitchedOnIsKeptByTheFeeder() throws Exception {
        // Set before the page opens, so the first read returns 230 and the test can wait on the
        // ppm text.
        StandInCamera.get("FEEDER-WATER").waterQuality = 230;
        Intent water = water("FEEDER-WATER");
        ActivityController<WaterDetectActivity> page = Robolectric.buildActivity(WaterDetectActivity.class, water).setup();
        TextView ppm = page.get().findViewById(R.id.ppm_text);
        await(() -> "230".equals(ppm.getText().toString()));
        ((Switch) page.get().findViewById(R.id.water_alarm_switch)).performClick();
        await(() -> !page.get().getViewModel().getState().isLoading());

        // A new page on the same intent reads the alarm again, so a checked switch shows the value
        // was stored on the feeder and not only drawn on the first page.
        ActivityController<WaterDetectActivity> again = Robolectric.buildActivity(WaterDetectActivity.class, water).setup();
        await(() -> ((Switch) again.get().findViewById(R.id.water_alarm_switch)).isChecked());
        page.destroy();
        again.destroy();
    }

    @Test
    public void qualityDialogShowsTheFeedersThresholdAndSendsThePickedOne() throws Exception {
        StandInCamera device = StandInCamera.get("FEEDER-WATER-QUALITY");
        // Stores threshold 300 under the set-threshold command key, in the byte form WaterData
        // produces, so the page's first read returns it.
        device.settings.put(TCI_CMD_SET_WATER_QUALITY_THRESHOLD, new WaterData(300).toByteArray());
        WaterDetectActivity page = Robolectric.buildActivity(WaterDetectActivity.class, water(device.uid)).setup().get();
        TextView threshold = page.findViewById(R.id.tds_value);
        await(() -> "300".equals(threshold.getText().toString()));

        tapOnScreen(page.findViewById(R.id.tds_value_layout));
        WaterQualityDialog dialog = shown(page, WaterQualityDialog.class);
        assertEquals("300", ((TextView) dialog.requireView().findViewById(R.id.quality_value_text)).getText().toString());
        // Drags to 0.82 of the seek bar's length; the value this position yields is checked below
        // as 400.
        dragAlong(dialog.requireView().findViewById(R.id.quality_seek_bar), 0.82f);
        tapOnScreen(dialog.requireView().findViewById(R.id.confirm_btn));
        // Compares the bytes WaterData(400) produces with what the camera's settings now hold, and
        // also waits for loading to end so the page has refreshed its text.
        await(() -> Arrays.equals(new WaterData(400).toByteArray(), device.settings.get(TCI_CMD_SET_WATER_QUALITY_THRESHOLD))
                && !page.getViewModel().getState().isLoading());
        assertEquals("400", threshold.getText().toString());
        page.finish();
    }

    /** The water quality dialog open when the screen turns: the page is rebuilt with it. */
    @Test
    public void qualityDialogOpenWhenTheScreenTurnsIsShownAgain() throws Exception {
        StandInCamera device = StandInCamera.get("FEEDER-WATER-TURN");
        device.settings.put(TCI_CMD_SET_WATER_QUALITY_THRESHOLD, new WaterData(300).toByteArray());
        ActivityController<WaterDetectActivity> page = Robolectric.buildActivity(WaterDetectActivity.class, water(device.uid)).setup();
        TextView threshold = page.get().findViewById(R.id.tds_value);
        await(() -> "300".equals(threshold.getText().toString()));

        tapOnScreen(page.get().findViewById(R.id.tds_value_layout));
        shown(page.get(), WaterQualityDialog.class);
        // recreate replaces the activity, so the dialog must be looked up again on the new
        // instance from page.get(); the fragment manager is expected to have restored it.
        page.recreate();
        shown(page.get(), WaterQualityDialog.class);
        page.destroy();
    }

    @Test
    public void tdsExplanationOpensAndCloses() throws Exception {
        WaterDetectActivity page = Robolectric.buildActivity(WaterDetectActivity.class, water("FEEDER-WATER-TDS")).setup().get();
        page.findViewById(R.id.tds_desc).performClick();
        TdsDialog dialog = shown(page, TdsDialog.class);
        dialog.requireView().findViewById(R.id.close_btn).performClick();
        // Both must hold: the view model's flag is cleared and the fragment is detached, so state
        // and screen agree.
        await(() -> !page.getViewModel().getState().isTdsDialogShowing() && !dialog.isAdded());
        page.finish();
    }
}

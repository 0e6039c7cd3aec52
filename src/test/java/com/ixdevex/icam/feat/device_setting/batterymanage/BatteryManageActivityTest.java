package com.ixdevex.icam.feat.device_setting.batterymanage;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.tapOnScreen;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.feat.device_setting.R;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.StandInApp;

/** Battery management from the settings page: the work mode and the record duration picked on the screen are the camera's when the page opens again. */
@RunWith(RobolectricTestRunner.class)
public class BatteryManageActivityTest {

    /** The screens that the test held open, left, so that nothing of them reaches a later test. */
    @After
    public void leaveScreens() {
        StandInApp.leaveAll();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list;
    }

    private static BatteryManageActivity open(DeviceItem device) throws Exception {
        return open(DeviceSettingActivityTest.open(device));
    }

    /** The settings page's battery management row tapped on the screen: the page, once it has read the camera's work mode. */
    private static BatteryManageActivity open(DeviceSettingActivity settings) throws Exception {
        tapOnScreen(laidOut(settings.findViewById(R.id.maintenance_list)).findViewHolderForAdapterPosition(1).itemView);
        Intent next = shadowOf(settings).getNextStartedActivity();
        BatteryManageActivity page = Robolectric.buildActivity(BatteryManageActivity.class, next).setup().get();
        await(() -> page.getViewModel().getWorkModeConfigFetchStatus() == BatteryManageViewModel.WorkModeConfigFetchStatus.SUCCEED);
        return page;
    }

    @Test
    public void workModePickedIsReadBackFromTheCamera() throws Exception {
        DeviceItem device = new DeviceItem("CAM-BATTERY-MANAGE");
        device.name = "Gate";
        CameraHub.getInstance().addCamera(new Cs2Camera(device.uuid));

        BatteryManageActivity page = open(device);
        // A camera never set answers mode 0, power saving, the second entry.
        assertTrue(page.getViewModel().getState().getWorkModeList().get(1).isChecked());
        tapOnScreen(laidOut(page.findViewById(R.id.work_mode_list)).findViewHolderForAdapterPosition(0).itemView);
        await(() -> !page.getViewModel().getState().isLoading());

        BatteryManageActivity again = open(device);
        await(() -> again.getViewModel().getState().getWorkModeList().get(0).isChecked());
    }

    /** A battery camera new to the app, from the device list: its record duration, below the work modes, is picked on the screen. */
    @Test
    public void recordDurationPickedReachesTheCamera() throws Exception {
        try {
            BatteryManageActivity page = open(DeviceSettingActivityTest.fromTheList("CAM-BATTERY-RECORD", "Shed"));
            tapOnScreen(page.findViewById(R.id.record_duration_container));
            RecordDurationPicker picker = (RecordDurationPicker) page.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof RecordDurationPicker).findFirst().get();
            tapOnScreen(laidOut(picker.requireView().findViewById(R.id.duration_list)).findViewHolderForAdapterPosition(2).itemView);
            await(() -> !page.getViewModel().getState().isLoading());

            BatteryManageActivity again = open(page.getIntent().<DeviceItem>getParcelableExtra("arg_device_item"));
            await(() -> again.getViewModel().getState().getRecordDuration() == 30);
        } finally {
            CameraHub.getInstance().removeCamera("CAM-BATTERY-RECORD");
            stub.cloud.CloudServer.state.devices.remove("CAM-BATTERY-RECORD");
        }
    }
}

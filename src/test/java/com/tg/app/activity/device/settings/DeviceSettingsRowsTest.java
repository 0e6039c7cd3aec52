package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.appbase.custom.base.SettingData;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.data.http.entity.ServiceStatusBean;
import com.zaldefen.view.SettingItemTextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;

/**
 * The settings rows that only some devices have: each opens its screen, whose change reaches the
 * stand-in camera and is shown when the row is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsRowsTest {
    private static final String UUID = "CAM-SETTINGS-ROWS";
    private DeviceSettingsActivity settings;

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start();
    }

    @After
    public void forgetDevice() {
        settings.finish();
        CloudServer.state.devices.remove(UUID);
        ObjectBoxHelper.getDeviceSettingsInfo().query(DeviceSettingsInfo_.uuid.equal(UUID)).build().remove();
        DeviceFeature feature = DeviceFeatureObjectBox.queryDeviceFeature(UUID);
        if (feature != null) {
            DeviceFeatureObjectBox.getDeviceFeature().remove(feature);
        }
        StandInCamera.get(UUID).settings.clear();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The settings list of a connected device of that type and feature. */
    private DeviceItem device(String type, DeviceFeature feature) throws Exception {
        DeviceItem item = new DeviceItem(UUID);
        item.id = CloudServer.state.addDevice(UUID, "Hall", type).id;
        item.device_type = type;
        item.is_online = 1;
        if (feature != null) {
            feature.uuid = UUID;
            DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        }
        Camera camera = CameraHub.getInstance().getCamera(UUID);
        camera.connect();
        await(camera::isConnected);
        return item;
    }

    private void list(DeviceItem device) {
        settings = Robolectric.buildActivity(DeviceSettingsActivity.class, new Intent(ApplicationProvider.getApplicationContext(), DeviceSettingsActivity.class)
                .putExtra(DeviceSettingHelper.EXT_DEVICE_INFO, device)).setup().get();
    }

    /** Clicks the row of that name and returns the intent it started. */
    private Intent click(int rowName) {
        String name = settings.getString(rowName);
        for (int i = 0; i < settings.settingsBase.getChildCount(); i++) {
            if (settings.settingsBase.getChildAt(i) instanceof SettingItemTextView row && name.equals(row.getName())) {
                row.performClick();
                return shadowOf(settings).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + name);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int rowName) throws Exception {
        Intent next = click(rowName);
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    private static int sent(int command, int offset) {
        return ByteBuffer.wrap(StandInCamera.get(UUID).settings.get(command)).order(ByteOrder.LITTLE_ENDIAN).getInt(offset);
    }

    private static int checked(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SettingData) list.getAdapter().getItem(i)).getFlag() == 1) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void autoTrackingTurnedOnIsOnWhenOpenedAgain() throws Exception {
        DeviceFeature feature = new DeviceFeature();
        feature.supportPTZ = true;
        list(device("wifi", feature));
        AutoTrackingActivity screen = open(R.string.settings_auto_tracking);
        await(() -> StandInCamera.get(UUID).settings.containsKey(1042));
        screen.switchView.mSwitch.performClick();
        await(() -> settings.settingsInfo.autoTracking == 1);
        assertEquals(1, sent(32802, 4));

        AutoTrackingActivity again = open(R.string.settings_auto_tracking);
        assertTrue(again.switchView.isChecked());
    }

    /** The rows are high (3), medium, low and off (0). */
    @Test
    public void pirSensitivitySetOnTheCameraIsCheckedAgain() throws Exception {
        DeviceFeature feature = new DeviceFeature();
        feature.supportPIR = true;
        list(device("wifi", feature));
        PIRSensitivityActivity screen = open(R.string.settings_pir_sensitivity);
        screen.modeListView.performItemClick(null, 0, 0);
        await(() -> settings.settingsInfo.pir == 3);
        assertEquals(3, sent(1094, 0));

        PIRSensitivityActivity again = open(R.string.settings_pir_sensitivity);
        assertEquals(0, checked(again.modeListView));
    }

    /** A car's G-sensor while driving (scene 0): high is level 2. */
    @Test
    public void emergencySensitivitySetOnTheCameraIsCheckedAgain() throws Exception {
        list(device("car", null));
        EmergencySensitivityActivity screen = open(R.string.settings_emergency_sensitivity);
        ListView levels = screen.findViewById(R.id.emergency_sensitivity_list);
        levels.performItemClick(null, 0, 0);
        await(() -> settings.settingsInfo.sensitivityLevel == 2);
        assertEquals(2, sent(1074, 0));
        assertEquals(0, sent(1074, 4));

        EmergencySensitivityActivity again = open(R.string.settings_emergency_sensitivity);
        assertEquals(0, checked(again.findViewById(R.id.emergency_sensitivity_list)));
    }

    /** A car's G-sensor while parked (scene 1), read back from the camera. */
    @Test
    public void parkingSensitivityIsReadBackFromTheCamera() throws Exception {
        list(device("car", null));
        ParkingSettingsActivity screen = open(R.string.settings_parking_monitoring);
        screen.motionDetectionHigh.performClick();
        assertEquals(3, sent(1074, 0));
        assertEquals(1, sent(1074, 4));

        ParkingSettingsActivity again = open(R.string.settings_parking_monitoring);
        await(again.motionDetectionHigh::isCheck);
        assertTrue(again.timeLapseSwitch.isChecked());
    }

    @Test
    public void aLowPowerCarsParkingMonitorIsReadBackFromTheCamera() throws Exception {
        list(device("car_battery", null));
        CarParkingSettingsActivity screen = open(R.string.settings_parking_monitoring);
        screen.timeLapseSwitch.mSwitch.performClick();
        await(() -> StandInCamera.get(UUID).settings.containsKey(1156));
        assertEquals(1, sent(1156, 0));

        screen.finish();
        CarParkingSettingsActivity again = open(R.string.settings_parking_monitoring);
        await(again.timeLapseSwitch::isChecked);
    }

    /** Normal definition, the first row, is the cloud stream 1. */
    @Test
    public void cloudResolutionSetOnTheCameraIsCheckedAgain() throws Exception {
        DeviceItem device = device("wifi", null);
        device.server_data = new ServiceStatusBean();
        device.server_data.status = "normal";
        list(device);
        CloudResolutionActivity screen = open(R.string.cloud_resolution);
        ListView rows = screen.findViewById(R.id.resolution_list);
        assertEquals(1, checked(rows));
        rows.performItemClick(null, 0, 0);
        await(() -> settings.settingsInfo.cloudResolution == 1);
        assertEquals(1, StandInCamera.get(UUID).settings.get(32808)[4]);

        CloudResolutionActivity again = open(R.string.cloud_resolution);
        assertEquals(0, checked(again.findViewById(R.id.resolution_list)));
    }

    @Test
    public void theGuardRowOpensTheGuardScreen() throws Exception {
        list(device("wifi", null));
        assertEquals(GuardExceptionActivity.class.getName(), click(R.string.guard).getComponent().getClassName());
    }
}

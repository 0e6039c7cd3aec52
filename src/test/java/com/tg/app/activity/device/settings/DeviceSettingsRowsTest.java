/*
 * Robolectric tests open DeviceSettingsActivity for a connected device, open the screen a row
 * starts, and change a setting there. The device's type and DeviceFeature decide which rows exist.
 * Each change is checked twice: in the bytes StandInCamera recorded for a numbered command, and in
 * what the same screen shows when it is built again. CloudServer starts once for the class, and
 * every test shares one UUID, so forgetDevice must undo cloud, ObjectBox and camera state after
 * each test. The helpers are called in order: device, then list, then click or open.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import androidx.recyclerview.widget.RecyclerView;

import com.appbase.custom.base.SettingData;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.bean.TrackBean;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.data.http.entity.ServiceStatusBean;
import com.zaldefen.view.SettingItemTextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The settings rows that only some devices have: each opens its screen, whose change reaches the
 * stand-in camera and is shown when the row is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsRowsTest {
    /**
     * One identifier for every test, so state from one test reaches the next unless forgetDevice
     * clears it.
     */
    private static final String UUID = "CAM-SETTINGS-ROWS";
    /**
     * Set by list, or by the settings screen the live view opens; it stays null if a test fails
     * before either, which forgetDevice checks.
     */
    private DeviceSettingsActivity settings;

    /**
     * Runs once before all tests, because every device and settings screen here talks to this
     * cloud.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start();
    }

    @After
    public void forgetDevice() {
        // Releases the activities StandInApp holds before the list itself is finished.
        StandInApp.leaveAll();
        if (settings != null) {
            settings.finish();
        }
        // Drops the device from the cloud, its stored settings rows and its stored feature, so the
        // next test starts with no settings for UUID.
        CloudServer.state.devices.remove(UUID);
        ObjectBoxHelper.getDeviceSettingsInfo().query(DeviceSettingsInfo_.uuid.equal(UUID)).build().remove();
        DeviceFeature feature = DeviceFeatureObjectBox.queryDeviceFeature(UUID);
        if (feature != null) {
            DeviceFeatureObjectBox.getDeviceFeature().remove(feature);
        }
        // The camera object is fetched by UUID and outlives a test, so recorded commands and
        // planned refusals are emptied here; otherwise a later sent() could read an earlier test's
        // bytes.
        StandInCamera.get(UUID).settings.clear();
        StandInCamera.get(UUID).refused.clear();
    }

    /** The settings list of a connected device of that type and feature. */
    private DeviceItem device(String type, DeviceFeature feature) throws Exception {
        // A null feature stores nothing. A given feature has its uuid overwritten to UUID before
        // it is put.
        if (feature != null) {
            feature.uuid = UUID;
            DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        }
        DeviceItem item = DeviceSettingsActivityTest.connected(UUID, "Hall", type);
        // The type is also set on the returned item, so the activity reads the requested type from
        // the intent extra.
        item.device_type = type;
        return item;
    }

    /**
     * Builds the list through create, start and resume, with the device as an extra, and keeps it
     * in settings for click and forgetDevice.
     */
    private void list(DeviceItem device) {
        settings = StandInApp.hold(Robolectric.buildActivity(DeviceSettingsActivity.class, new Intent(ApplicationProvider.getApplicationContext(), DeviceSettingsActivity.class)
                .putExtra(DeviceSettingHelper.EXT_DEVICE_INFO, device)).setup()).get();
    }

    /** Clicks the row of that name and returns the intent it started. */
    private Intent click(int rowName) {
        // Only direct children of settingsBase are searched, and the first row whose name equals
        // the string wins. If no child matches, the loop ends in an AssertionError naming the row.
        String name = settings.getString(rowName);
        for (int i = 0; i < settings.settingsBase.getChildCount(); i++) {
            if (settings.settingsBase.getChildAt(i) instanceof SettingItemTextView row && name.equals(row.getName())) {
                row.performClick();
                // Robolectric returns the next intent started from settings, or null if the click
                // started nothing.
                return shadowOf(settings).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + name);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int rowName) throws Exception {
        Intent next = click(rowName);
        return StandInApp.hold(Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup()).get();
    }

    /**
     * Reads the little-endian int at byte offset from the last bytes the camera recorded for
     * command. For example, sent(1074, 4) reads bytes 4 to 7, the second int.
     */
    private static int sent(int command, int offset) {
        return ByteBuffer.wrap(StandInCamera.get(UUID).settings.get(command)).order(ByteOrder.LITTLE_ENDIAN).getInt(offset);
    }

    /**
     * Returns the index of the first adapter item whose flag is 1, or -1 if none is. Each item is
     * cast to SettingData.
     */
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
        // Waits until the camera has received command 1042 after the screen opened, so the click
        // comes after that exchange.
        assertTrue(StandInApp.waitFor(() -> StandInCamera.get(UUID).settings.containsKey(1042)));
        screen.switchView.mSwitch.performClick();
        assertTrue(StandInApp.waitFor(() -> settings.settingsInfo.autoTracking == 1));
        // Offset 4 skips the first int of command 32802; the second int carries the value that was
        // turned on.
        assertEquals(1, sent(32802, 4));

        // A second screen is opened from the list while the first one is still held.
        AutoTrackingActivity again = open(R.string.settings_auto_tracking);
        assertTrue(again.switchView.isChecked());
    }

    /** A turn-on that the camera refuses (result 3) shows off again, and the screen's settings keep it off. */
    @Test
    public void autoTrackingRefusedByTheCameraShowsOffAgain() throws Exception {
        DeviceFeature feature = new DeviceFeature();
        feature.supportPTZ = true;
        list(device("wifi", feature));
        // Makes the camera answer command 32802 with result 3 instead of accepting it.
        StandInCamera.get(UUID).refused.put(32802, 3);
        AutoTrackingActivity screen = open(R.string.settings_auto_tracking);
        assertTrue(StandInApp.waitFor(() -> StandInCamera.get(UUID).settings.containsKey(1042)));
        screen.switchView.mSwitch.performClick();
        // The switch is expected to flip back by itself once the refusal arrives, so the test
        // waits for it.
        assertTrue(StandInApp.waitFor(() -> !screen.switchView.isChecked()));
        assertEquals(0, screen.settingsInfo.autoTracking);
    }

    /** The auto tracking and network screens, left, leave no one listening to the camera. */
    @Test
    public void leftScreensLeaveNoOneListeningToTheCamera() throws Exception {
        // Removes any camera object a former test left in the hub, so only listeners added in this
        // test are counted.
        CameraHub.getInstance().removeCamera(UUID);
        DeviceFeature feature = new DeviceFeature();
        feature.supportPTZ = true;
        list(device("wifi", feature));
        DeviceSettingsActivityTest.leave(DeviceSettingsActivityTest.rowPage(settings, R.string.settings_auto_tracking));
        DeviceSettingsActivityTest.leave(DeviceSettingsActivityTest.rowPage(settings, R.string.device_settings_network));
        // hasListenersBesides with an empty list is false only when nobody at all listens.
        assertFalse(CameraHub.getInstance().getCamera(UUID).hasListenersBesides(List.of()));
    }

    /** The rows are high (3), medium, low and off (0). */
    @Test
    public void pirSensitivitySetOnTheCameraIsCheckedAgain() throws Exception {
        DeviceFeature feature = new DeviceFeature();
        feature.supportPIR = true;
        list(device("wifi", feature));
        PIRSensitivityActivity screen = open(R.string.settings_pir_sensitivity);
        // Clicks position 0 with a null view and id 0; the screen's listener has to work from the
        // position alone.
        screen.modeListView.performItemClick(null, 0, 0);
        assertTrue(StandInApp.waitFor(() -> settings.settingsInfo.pir == 3));
        assertEquals(3, sent(1094, 0));

        PIRSensitivityActivity again = open(R.string.settings_pir_sensitivity);
        // Index 0, the row clicked above, must be the one flagged as checked.
        assertEquals(0, checked(again.modeListView));
    }

    /** A car's G-sensor while driving (scene 0): high is level 2. */
    @Test
    public void emergencySensitivitySetOnTheCameraIsCheckedAgain() throws Exception {
        list(device("car", null));
        EmergencySensitivityActivity screen = open(R.string.settings_emergency_sensitivity);
        ListView levels = screen.findViewById(R.id.emergency_sensitivity_list);
        levels.performItemClick(null, 0, 0);
        assertTrue(StandInApp.waitFor(() -> settings.settingsInfo.sensitivityLevel == 2));
        assertEquals(2, sent(1074, 0));
        // The second int, at offset 4, is the scene; here it is 0.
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
        // Same command as the emergency test, but the scene int at offset 4 is 1.
        assertEquals(1, sent(1074, 4));

        ParkingSettingsActivity again = open(R.string.settings_parking_monitoring);
        // Reading back is asynchronous, so the high choice is awaited before the switch is
        // checked.
        assertTrue(StandInApp.waitFor(again.motionDetectionHigh::isCheck));
        assertTrue(again.timeLapseSwitch.isChecked());
    }

    @Test
    public void aLowPowerCarsParkingMonitorIsReadBackFromTheCamera() throws Exception {
        list(device("car_battery", null));
        CarParkingSettingsActivity screen = open(R.string.settings_parking_monitoring);
        screen.timeLapseSwitch.mSwitch.performClick();
        assertTrue(StandInApp.waitFor(() -> StandInCamera.get(UUID).settings.containsKey(1156)));
        assertEquals(1, sent(1156, 0));

        // The first screen is finished before the second one opens.
        screen.finish();
        CarParkingSettingsActivity again = open(R.string.settings_parking_monitoring);
        assertTrue(StandInApp.waitFor(again.timeLapseSwitch::isChecked));
    }

    /** Normal definition, the first row, is the cloud stream 1. */
    @Test
    public void cloudResolutionSetOnTheCameraIsCheckedAgain() throws Exception {
        DeviceItem device = device("wifi", null);
        // A server_data with status "normal" is set before list, because the list reads the device
        // when it starts.
        device.server_data = new ServiceStatusBean();
        device.server_data.status = "normal";
        list(device);
        CloudResolutionActivity screen = open(R.string.cloud_resolution);
        ListView rows = screen.findViewById(R.id.resolution_list);
        // Before any click, row 1 is checked; clicking row 0 then sends 1 in byte 4 of command
        // 32808.
        assertEquals(1, checked(rows));
        rows.performItemClick(null, 0, 0);
        assertTrue(StandInApp.waitFor(() -> settings.settingsInfo.cloudResolution == 1));
        assertEquals(1, StandInCamera.get(UUID).settings.get(32808)[4]);

        CloudResolutionActivity again = open(R.string.cloud_resolution);
        assertEquals(0, checked(again.findViewById(R.id.resolution_list)));
    }

    /** A vertical camera's area in polygons, turned to no area, is read back from the camera. */
    @Test
    public void aVerticalCamerasDetectionAreaTurnedOffIsReadBack() throws Exception {
        DeviceFeature feature = new DeviceFeature();
        feature.supportDetectZone = true;
        DeviceItem device = device("wifi", feature);
        // Set after device() returned, but before list puts the item into the intent.
        device.attrs = "{\"screen\":\"vertical\"}";
        // motion detection on, polygon areas (flags 1), one area that is watched
        StandInCamera.get(UUID).settings.put(804, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(0).putShort((short) 1).putShort((short) 1).putInt(3).put((byte) 1).put((byte) 0).putShort((short) 1).array());
        // The seeded record is 16 bytes: 4 + 2 + 2 + 4 + 1 + 1 + 2, with the byte 1 at offset 12.
        list(device);
        MotionDetectionActivity motion = open(R.string.device_settings_motion_detection);
        motion.detectionZoneItem.performClick();
        Intent next = shadowOf(motion).getNextStartedActivity();
        assertEquals(DetectionAreaVerticalActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so that this screen can be destroyed at the end.
        ActivityController<DetectionAreaVerticalActivity> first = Robolectric.buildActivity(DetectionAreaVerticalActivity.class, next).setup();
        DetectionAreaVerticalActivity screen = first.get();
        // Reading the seeded record selects the middle item.
        assertTrue(StandInApp.waitFor(screen.middleItemView::isCheck));

        screen.highItemView.performClick();
        screen.findViewById(R.id.detection_area_submit).performClick();
        assertTrue(StandInApp.waitFor(screen::isFinishing));
        // Byte 12, seeded as 1, must now be 0 after high was picked and submitted.
        assertEquals(0, StandInCamera.get(UUID).settings.get(804)[12]);
        // The same intent is used again, so the second screen reads the area back from the camera,
        // not from the first screen.
        ActivityController<DetectionAreaVerticalActivity> again = Robolectric.buildActivity(DetectionAreaVerticalActivity.class, next).setup();
        assertTrue(StandInApp.waitFor(again.get().highItemView::isCheck));
        // Both screens let go of the camera, so that no late answer of it reaches the next test.
        first.pause().stop().destroy();
        again.pause().stop().destroy();
    }

    /**
     * A vertical camera tapped on the device list and watched live (which stores what the camera can
     * do), then its settings' motion detection opens the detection area: the 5x5 grid lies over the
     * picture, and a cell picked on it reaches the camera.
     */
    @Test
    public void aVerticalCamerasGridCellPickedOverThePictureReachesTheCamera() throws Exception {
        // The device exists only on the cloud here, with attrs asking for a vertical screen;
        // device() and list are not used.
        CloudServer.state.addDevice(UUID, "Upright hall", "wifi").attrs = "{\"screen\":\"vertical\"}";
        StandInCamera.get(UUID).features.put("supportDetectZone", true);
        CameraViewActivity live = CameraViewActivityTest.open(DeviceListActivityTest.tap(DeviceListActivityTest.openList(), "Upright hall"));
        try {
            // Waits until the live view has stored a feature for UUID with supportDetectZone set.
            assertTrue(StandInApp.waitFor(() -> DeviceFeatureObjectBox.queryDeviceFeature(UUID) != null && DeviceFeatureObjectBox.queryDeviceFeature(UUID).supportDetectZone));
            live.settingsClick();
            settings = DeviceSettingsActivityTest.next(live);
            MotionDetectionActivity motion = open(R.string.device_settings_motion_detection);
            motion.detectionZoneItem.performClick();
            DetectionAreaVerticalActivity screen = DeviceSettingsActivityTest.next(motion);
            RecyclerView grid = screen.findViewById(R.id.recycleview_detection_area);
            View picture = screen.findViewById(R.id.detection_area_player_view);
            // The grid has to be shown, hold 25 children and be laid out with a height before any
            // cell can be clicked.
            assertTrue(StandInApp.waitFor(() -> grid.isShown() && grid.getChildCount() == 25 && grid.getHeight() > 0));
            // Same parent and same height as the picture mean the grid covers the picture.
            assertSame(picture.getParent(), grid.getParent());
            assertEquals(picture.getHeight(), grid.getHeight());

            grid.findViewHolderForAdapterPosition(7).itemView.performClick();
            screen.findViewById(R.id.detection_area_submit).performClick();
            assertTrue(StandInApp.waitFor(screen::isFinishing));
            // The bytes of command 804 are read little-endian at absolute offsets: one short at 14
            // and ints at 16 and 20.
            ByteBuffer sent = ByteBuffer.wrap(StandInCamera.get(UUID).settings.get(804)).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(1, sent.getShort(14));
            assertEquals(4000, sent.getInt(16));
            assertEquals(2000, sent.getInt(20));
        } finally {
            // Closes the live view even when an assertion fails, so it does not reach the next
            // test.
            CameraViewActivityTest.close();
        }
    }

    /** A cruise over two preset points is saved on the camera and goes back to the live view. */
    @Test
    public void aCruiseSavedOnTheCameraGoesBackToTheLiveView() throws Exception {
        DeviceFeature feature = new DeviceFeature();
        feature.cruise = true;
        list(device("wifi", feature));
        List<DevicePresetPoints> points = new ArrayList<>();
        for (int num = 1; num <= 2; num++) {
            DevicePresetPoints point = new DevicePresetPoints();
            point.uuid = UUID;
            point.num = num;
            points.add(point);
        }
        // Two preset points, numbered 1 and 2, are stored for UUID; the finally block replaces
        // them with an empty list.
        ObjectBoxUtil.saveDevicePresetPoints(points, UUID);
        try {
            AddCruiseActivity screen = open(R.string.cruise);
            // Each click on add opens a dialog, and its submit adds one point, so two rounds give
            // a two-point cruise.
            for (int i = 0; i < 2; i++) {
                screen.findViewById(R.id.button_add).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_week_time_submit).performClick();
            }
            screen.rightToolbarButton.performClick();
            assertTrue(StandInApp.waitFor(screen::isFinishing));
            // The short at offset 16 of command 1140 holds the point count, here 2.
            assertEquals(2, ByteBuffer.wrap(StandInCamera.get(UUID).settings.get(1140)).order(ByteOrder.LITTLE_ENDIAN).getShort(16));
            Intent opened = shadowOf(settings).getNextStartedActivityForResult().intent;
            // The screen's result is handed to the list with code 999, and the list must pass the
            // same code and intent on as its own result.
            shadowOf(settings).receiveResult(opened, 999, shadowOf(screen).getResultIntent());
            assertEquals(999, shadowOf(settings).getResultCode());
            TrackBean saved = shadowOf(settings).getResultIntent().getParcelableExtra(AddCruiseActivity.ADD_TRACK_BEAN);
            assertEquals(2, saved.getPrePosition().length);
            // The saved track handed back to the screen opens for editing with its two points.
            AddCruiseActivity edit = Robolectric.buildActivity(AddCruiseActivity.class, new Intent(opened).putExtra(AddCruiseActivity.ADD_TRACK_BEAN, saved)).setup().get();
            assertEquals(2, edit.prePositionAdapter.getCount());
            edit.finish();
        } finally {
            ObjectBoxUtil.saveDevicePresetPoints(new ArrayList<>(), UUID);
        }
    }

    @Test
    public void theGuardRowOpensTheGuardScreen() throws Exception {
        list(device("wifi", null));
        // Checks only which class the row starts; the guard screen is never built.
        assertEquals(GuardExceptionActivity.class.getName(), click(R.string.guard).getComponent().getClassName());
    }
}

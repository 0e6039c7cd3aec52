/*
 * Checks that cells picked on the detection grid are saved and picked again when the screen is
 * reopened. open connects the camera through CameraHub, starts DetectionAreaActivity with the
 * settings info and uuid extras, and returns only once the grid is visible with all 25 cells.
 * picked reduces the activity's areaStates to the cells that are on, in a TreeMap sorted by cell
 * index. The test takes one snapshot after two taps, submits, and compares it with the snapshot of
 * a newly opened screen for the same uuid.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.TreeMap;

import stub.cloud.StandInApp;

/** The cells of the detection grid picked, saved on the camera and picked again when reopened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetectionAreaActivityTest {

    private static DetectionAreaActivity open(DeviceSettingsInfo info) throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        LightTimesActivityTest.start(app);
        // the motion detection screen that opens this one has the camera connected
        Camera camera = CameraHub.getInstance().getCamera(info.uuid);
        camera.connect();
        assertTrue(StandInApp.waitFor(camera::isConnected));
        DetectionAreaActivity activity = Robolectric.buildActivity(DetectionAreaActivity.class,
                new Intent(app, DetectionAreaActivity.class).putExtra("settings_ext_device_info", info)
                        .putExtra("camera_ext_uuid", info.uuid)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycleview_detection_area);
        // With 25 children laid out, each cell has a view holder, so
        // findViewHolderForAdapterPosition in the test finds one for positions 7 and 12.
        assertTrue(StandInApp.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 25));
        return activity;
    }

    private static Map<Integer, Boolean> picked(DetectionAreaActivity activity) {
        Map<Integer, Boolean> picked = new TreeMap<>();
        // Cells that are off are left out, so the map holds only picked cells, each mapped to
        // true.
        activity.areaStates.forEach((cell, on) -> {
            if (on) {
                picked.put(cell, true);
            }
        });
        return picked;
    }

    @Test
    public void pickedCellsAreSavedAndReadBack() throws Exception {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = "CAM-DETECTION-AREA";
        DetectionAreaActivity activity = open(info);
        RecyclerView grid = activity.findViewById(R.id.recycleview_detection_area);
        grid.findViewHolderForAdapterPosition(7).itemView.performClick();
        grid.findViewHolderForAdapterPosition(12).itemView.performClick();
        Map<Integer, Boolean> chosen = picked(activity);
        // Both taps picked a cell and no other cell was on: cells 7 and 12 give a size of 2.
        assertEquals(2, chosen.size());

        activity.findViewById(R.id.detection_area_submit).performClick();
        assertTrue(StandInApp.waitFor(activity::isFinishing));
        // The reopened screen is a new activity, so equal maps mean exactly the cells 7 and 12
        // were read back as on.
        assertEquals(chosen, picked(open(info)));
    }
}

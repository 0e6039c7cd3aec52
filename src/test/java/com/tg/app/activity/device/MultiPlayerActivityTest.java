/*
 * Checks the multi-view page in two ways. Built straight from an intent with three devices, it
 * must leave out the battery doorbell and fill a page of four cells with null slots. Reached from
 * the device list's more popup, its first cell must show video at half the grid's height and stop
 * playing once the page is destroyed. After each test every cell player is stopped and four uuids
 * are removed from CameraHub, so that no stream goes on into a later test.
 */
package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brirolin.module.camera.hub.CameraHub;
import com.norrator.icam365.BriroLinApplication;
import com.tg.app.R;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.app.widget.SplitScreenPlayer;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stub.cloud.StandInApp;

/** The multi-view shows the cameras four to a page, without battery doorbells, which cannot stream at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiPlayerActivityTest {
    /**
     * Set by each test once its grid is found, so that the after-step can stop the players in it;
     * it stays null if a test fails before that.
     */
    private RecyclerView cells;

    /** The page's players stay on the hub's cameras, which would go on streaming into later tests. */
    @After
    public void stopThePlayers() {
        StandInApp.leaveAll();
        // The null check comes first in the condition, so a test that never reached the grid skips
        // the loop.
        for (int i = 0; cells != null && i < cells.getChildCount(); i++) {
            ((SplitScreenPlayer) cells.getChildAt(i)).stop();
        }
        // removeCamera is called for all four uuids, whichever of the two tests ran.
        for (String uuid : new String[]{"CAM-MULTI-1", "CAM-MULTI-2", "CAM000000001", "CAM000000002"}) {
            CameraHub.getInstance().removeCamera(uuid);
        }
    }

    /**
     * Every device is marked online and open, so only its type decides whether the page keeps it.
     */
    private static DeviceItem device(String uuid, String type) {
        DeviceItem device = new DeviceItem();
        device.uuid = uuid;
        device.device_type = type;
        device.is_online = 1;
        device.is_open = 1;
        return device;
    }

    @Test
    public void camerasFillOnePageWithoutPassiveDevices() {
        // The app's module is the start part's; the screen only tells it that it came to the front.
        StandInApp.registerSilentAppModule();
        TGApplicationBase.init(ApplicationProvider.getApplicationContext());
        ArrayList<DeviceItem> devices = new ArrayList<>();
        devices.add(device("CAM-MULTI-1", "wifi"));
        devices.add(device("BELL-MULTI", "doorbell,battery"));
        devices.add(device("CAM-MULTI-2", "wifi"));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MultiPlayerActivity.class)
                .putParcelableArrayListExtra(MultiPlayerActivity.EXT_DEVICE_TTEMS, devices);
        MultiPlayerActivity activity = Robolectric.buildActivity(MultiPlayerActivity.class, intent).setup().get();

        cells = activity.findViewById(R.id.recyclerView);
        // Of the three devices, the battery doorbell is dropped and two cameras are kept, yet the
        // count is 4: the page is padded out to a full page of four cells.
        assertEquals(4, cells.getAdapter().getItemCount());
        // The kept cameras sit in slots 0 and 2, with nulls in 1 and 3, so the page does not
        // simply put the kept devices first and the padding after them.
        assertEquals("CAM-MULTI-1", activity.deviceItems.get(0).uuid);
        assertEquals("CAM-MULTI-2", activity.deviceItems.get(2).uuid);
        assertNull(activity.deviceItems.get(1));
        assertNull(activity.deviceItems.get(3));
        activity.finish();
    }

    @Test
    @Config(application = BriroLinApplication.class)
    public void multiViewOfTheListShowsEachCameraInItsCellUntilThePageIsLeft() throws Exception {
        // Runs under the real application class, so the device list and its popup can be built.
        DeviceListActivity list = DeviceListActivityTest.listShowing("Front door");
        list.findViewById(R.id.btn_device_list_more).performClick();
        Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_icon_device_list_more_screen).performClick();
        ActivityController<MultiPlayerActivity> page = Robolectric.buildActivity(MultiPlayerActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup();
        cells = page.get().findViewById(R.id.recyclerView);
        SplitScreenPlayer cell = (SplitScreenPlayer) cells.getChildAt(0);
        // Waits until the first cell's texture view turns visible, which is when its video is
        // shown.
        StandInApp.waitFor(() -> cell.textureView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cell.textureView.getVisibility());
        // The cell is half the grid's height; the next check matters because with an unlaid grid 0
        // / 2 == 0 would pass this one.
        assertEquals(cells.getHeight() / 2, cell.getHeight());
        assertTrue(cell.getHeight() > 0);

        // Takes the page through its full teardown, after which the cell must no longer be
        // playing.
        page.pause().stop().destroy();
        assertFalse(cell.playing);
    }
}

/*
 * Opens the feeder's timed-feedings list from a plain activity, adds a task through its details
 * page, and checks that the list then holds one task. A second list page for the same device then
 * shows the task at 08:30:00, so the camera kept it and not only the first page's state. The
 * camera is registered in CameraHub under the device's uuid for this test and removed at the end.
 */
package com.ixdevex.icam.feat.device_feed.timingtask;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.data.device_feed.model.FeedConfig;
import com.ixdevex.icam.feat.device_feed.R;
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsActivity;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksActivityTest;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The feeder's timed feedings as its pages open them: one added on the details page, kept by the stand-in feeder. */
@RunWith(RobolectricTestRunner.class)
public class FeedTimingTasksActivityTest {

    /**
     * Starts the list page through its start method from a plain activity and builds it from the
     * started intent. It returns only once the view model has fetched and is no longer loading, so
     * callers read settled state.
     */
    private static ActivityController<FeedTimingTasksActivity> open(DeviceItem device) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FeedTimingTasksActivity.start(home, device, new FeedConfig(5, 10));
        ActivityController<FeedTimingTasksActivity> tasks = Robolectric.buildActivity(FeedTimingTasksActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        await(() -> tasks.get().getViewModel().getState().isFetched() && !tasks.get().getViewModel().getState().isLoading());
        return tasks;
    }

    @Test
    public void taskAddedOnItsDetailsPageIsKeptByTheFeeder() throws Exception {
        DeviceItem device = new DeviceItem("FEEDER-TIMING-ADD");
        CameraHub.getInstance().addCamera(new Cs2Camera(device.uuid));
        ActivityController<FeedTimingTasksActivity> tasks = open(device);

        // The bottom button starts the details page; idling lets that start be recorded so it can
        // be taken next.
        tasks.get().findViewById(R.id.bottomButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent add = shadowOf(tasks.get()).getNextStartedActivity();
        // The shared helper gets the list page, the details intent and class, and the time
        // picker's id, and drives the save; afterwards the list must hold exactly one task.
        BatteryWorkTasksActivityTest.savedAt0830(tasks.get(), add, FeedTimingTaskDetailsActivity.class, R.id.timing_time);
        assertEquals(1, tasks.get().getViewModel().getState().getTasks().size());

        ActivityController<FeedTimingTasksActivity> again = open(device);
        assertEquals("08:30:00", again.get().getViewModel().getState().getTasks().get(0).getTime());
        // Both pages are destroyed and the camera removed, so the uuid carries nothing into later
        // tests.
        tasks.destroy();
        again.destroy();
        CameraHub.getInstance().removeCamera(device.uuid);
    }
}

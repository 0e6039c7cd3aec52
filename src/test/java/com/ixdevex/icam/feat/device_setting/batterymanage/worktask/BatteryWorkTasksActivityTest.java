/*
 * Drives the work mode plan screen through Robolectric. openWorkPlan yields the intent that the
 * AOV battery page starts, and BatteryWorkTasksActivity is built from it. Its submit button starts
 * the details page, and savedAt0830 completes that page and hands its result back to the list. The
 * task's switch is then clicked, and a second openWorkPlan brings back the config that the battery
 * page passes on, so the checks see what the camera kept.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.ixdevex.icam.core.base.app.AppTitleActivity;
import com.ixdevex.icam.core.widget.picker.TimePicker;
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig;
import com.ixdevex.icam.data.deviceconfig.work.model.WorkTask;
import com.ixdevex.icam.feat.device_setting.R;
import com.ixdevex.icam.feat.device_setting.batterymanage.aov.AovBatteryManageActivityTest;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.WorkTaskDetailsActivity;
import com.zaldefen.view.SettingItemSwitchViewEx;

import android.view.ViewGroup;
import org.junit.Test;
import p2p.standin.StandInCamera;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The work mode plan as the AOV battery page opens it: a task added on its details page, then switched off, each kept by the camera. */
@RunWith(RobolectricTestRunner.class)
public class BatteryWorkTasksActivityTest {

    @Test
    public void taskAddedThenSwitchedOffReachTheCamera() throws Exception {
        String uuid = "CAM-AOV-PLAN";
        ActivityController<BatteryWorkTasksActivity> tasks = Robolectric.buildActivity(BatteryWorkTasksActivity.class,
                AovBatteryManageActivityTest.openWorkPlan(uuid)).setup();
        RecyclerView list = tasks.get().findViewById(R.id.task_list);

        // The submit button starts the details page; once the looper is idled, its intent is the
        // next one the application recorded as started.
        tasks.get().findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent add = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        // The details page's to_time field is set to 08:30, and the list receives the page's
        // result.
        savedAt0830(tasks.get(), add, WorkTaskDetailsActivity.class, R.id.to_time);
        // A count of 1 shows that the result was taken into the list.
        await(() -> list.getAdapter().getItemCount() == 1);

        // Idling again lets the list lay out, so a view holder exists at position 0 whose switch
        // can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((SettingItemSwitchViewEx) list.findViewHolderForAdapterPosition(0).itemView).mSwitch.performClick();
        await(() -> !tasks.get().getViewModel().getState().isLoading());

        // The second openWorkPlan goes through the home and battery pages again, so the config it
        // carries was read from the camera, not taken from this screen.
        WorkModeConfig kept = AovBatteryManageActivityTest.openWorkPlan(uuid).getParcelableExtra("arg_work_mode_config");
        WorkTask task = kept.getTaskList().get(0);
        assertEquals("08:30", task.getTimeRange().getTo().toHHmm());
        assertFalse(task.getEnabled());
        tasks.destroy();
    }

    /** The details page the add intent opens: its time field set to 08:30 in the picker and saved, the page's result handed back to the list. */
    public static void savedAt0830(Activity list, Intent add, Class<? extends AppTitleActivity<?>> page, int timeField) throws InterruptedException {
        // The details page is built from the add intent; clicking the time field and idling the
        // looper puts a TimePicker among its fragments.
        ActivityController<? extends AppTitleActivity<?>> details = Robolectric.buildActivity(page, add).setup();
        details.get().findViewById(timeField).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePicker picker = (TimePicker) details.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TimePicker).findFirst().get();
        // The picker's listener is called directly with "08" and "30", as a submit would call it.
        // The title bar's third child is then clicked to save, and the page finishing shows that
        // the save went through.
        picker.getOnTimePickerListener().onSubmit("08", "30");
        ((ViewGroup) details.get().getTitleBar()).getChildAt(2).performClick();
        await(details.get()::isFinishing);
        // The result is delivered to the list as the answer to the add intent, so the list's own
        // result handling runs.
        shadowOf(list).receiveResult(add, shadowOf(details.get()).getResultCode(), shadowOf(details.get()).getResultIntent());
        details.destroy();
    }
}

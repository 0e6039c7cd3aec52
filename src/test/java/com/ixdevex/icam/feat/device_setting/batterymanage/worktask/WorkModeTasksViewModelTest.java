/*
 * Builds WorkModeTasksViewModel from a SavedStateHandle that carries a device and a USER_DEFINED
 * WorkModeConfig with two tasks. The test drives it through maintain mode to delete the first
 * task, then reads the config straight from the repository it shares with the view model. Both the
 * view model's own list and the camera's copy must hold only the noon task.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.common.model.device.Time;
import com.ixdevex.icam.data.common.model.device.TimeRange;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.deviceconfig.work.DefaultDeviceWorkRepository;
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode;
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig;
import com.ixdevex.icam.data.deviceconfig.work.model.WorkTask;
import com.ixdevex.icam.data.deviceconfig.work.source.DefaultDeviceWorkNetworkDataSource;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;

import java.time.DayOfWeek;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.cloud.StandInApp;

/** The work mode plan on the stand-in camera: a checked task deleted in maintain mode, the plan read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkModeTasksViewModelTest {
    private static final String UUID = "CAM-WORK-PLAN";

    @Test
    public void checkedTaskDeletedAndPlanReadBack() throws Exception {
        CameraHub.getInstance().addCamera(new Cs2Camera(UUID));
        DefaultDeviceWorkRepository repository = new DefaultDeviceWorkRepository(new DefaultDeviceWorkNetworkDataSource(new DeviceClient()));
        // The two tasks differ in times, days and enabled flag, so the task that survives can be
        // identified by equality.
        WorkTask night = new WorkTask(new TimeRange(new Time(22, 0, 0, 0), new Time(6, 0, 0, 0)), Arrays.asList(DayOfWeek.MONDAY, DayOfWeek.FRIDAY), true);
        WorkTask noon = new WorkTask(new TimeRange(new Time(12, 0, 0, 0), new Time(13, 30, 0, 0)), Collections.singletonList(DayOfWeek.SUNDAY), false);
        DeviceItem device = new DeviceItem();
        device.uuid = UUID;
        Map<String, Object> args = new HashMap<>();
        args.put("arg_device_item", device);
        args.put("arg_work_mode_config", new WorkModeConfig(WorkMode.USER_DEFINED, 30, Arrays.asList(night, noon)));
        // The view model gets the same repository instance that the test reads through below.
        WorkModeTasksViewModel vm = new WorkModeTasksViewModel(new SavedStateHandle(args), repository);

        // The order matters: the title button enters maintain mode, TaskItemClick(0) checks the
        // night task, and the bottom button deletes whatever is checked.
        vm.sendViewIntent(WorkTasksViewIntent.TitleRightButtonClick.INSTANCE);
        vm.sendViewIntent(new WorkTasksViewIntent.TaskItemClick(0));
        vm.sendViewIntent(WorkTasksViewIntent.BottomButtonClick.INSTANCE);
        // The wait's result is not asserted; if it times out, the size check below fails instead.
        StandInApp.waitFor(() -> !vm.getState().isMaintained() && !vm.getState().isLoading());
        assertEquals(1, vm.getState().getTaskList().size());

        // runBlocking calls the suspend getWorkModeConfig directly, without going through the view
        // model, so the check sees what the camera holds.
        Result<?> read = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> repository.getWorkModeConfig(UUID, c));
        // The read result is used as the failure message, so a failed read shows what came back.
        assertTrue(String.valueOf(read), read instanceof Result.Success);
        WorkModeConfig config = (WorkModeConfig) ((Result.Success<?>) read).getData();
        assertEquals(WorkMode.USER_DEFINED, config.getMode());
        // Only the noon task is left, equal to the one that was sent, including its Sunday and its
        // disabled flag.
        assertEquals(Collections.singletonList(noon), config.getTaskList());
    }
}

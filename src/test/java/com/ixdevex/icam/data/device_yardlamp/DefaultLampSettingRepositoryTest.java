/*
 * Drives the yard lamp settings repository end to end. A camera is registered in CameraHub under a
 * per-test uuid, and the repository is built from the local and remote data sources over a
 * DeviceClient. Its suspend calls are run with runBlocking. Each test writes a value, requires a
 * Success, then reads the value back and compares.
 */
package com.ixdevex.icam.data.device_yardlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.common.model.device.Time;
import com.ixdevex.icam.data.common.model.device.TimeRange;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask;
import com.ixdevex.icam.data.device_yardlamp.source.local.DefaultLampSettingLocalLocalDataSource;
import com.ixdevex.icam.data.device_yardlamp.source.remote.DefaultLampSettingRemoteDataSource;
import com.tg.app.camera.Cs2Camera;

import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The yard lamp's settings, written to the stand-in lamp through the app's device client and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultLampSettingRepositoryTest {

    /**
     * Registers a Cs2Camera in CameraHub under the uuid the calls will name, then builds the
     * repository. Each test uses its own uuid, which keeps their written values apart.
     */
    private static DefaultLampSettingRepository repository(String uuid) {
        CameraHub.getInstance().addCamera(new Cs2Camera(uuid));
        return new DefaultLampSettingRepository(new DefaultLampSettingLocalLocalDataSource(),
                new DefaultLampSettingRemoteDataSource(new DeviceClient()));
    }

    /**
     * Unwraps a Success and fails with the result's text otherwise, so a failed call shows its
     * reason in the test report.
     */
    private static Object data(Result<?> result) {
        assertTrue(String.valueOf(result), result instanceof Result.Success);
        return ((Result.Success<?>) result).getData();
    }

    @Test
    public void detectorSwitchedAndReadBack() throws Exception {
        DefaultLampSettingRepository repository = repository("LAMP-DETECTOR");
        // runBlocking lets Java call the suspend method by passing its continuation c. Only the
        // write's success is checked, not its data.
        data(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> repository.setDetectorStatus("LAMP-DETECTOR", 1, c)));
        assertEquals(1, data(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> repository.getDetectorStatus("LAMP-DETECTOR", c))));
    }

    @Test
    public void timingTasksWrittenAndReadBack() throws Exception {
        DefaultLampSettingRepository repository = repository("LAMP-TIMING");
        // Two tasks with different masks and flags, so a read that dropped, merged or reordered
        // tasks fails the list equality below.
        List<LampTimingTask> tasks = Arrays.asList(
                new LampTimingTask(new TimeRange(new Time(18, 30, 0, 0), new Time(23, 0, 0, 0)), 0b1111111, true, false),
                new LampTimingTask(new TimeRange(new Time(5, 0, 0, 0), new Time(6, 15, 0, 0)), 0b0000001, false, false));
        data(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> repository.setTimingTasks("LAMP-TIMING", tasks, c)));
        assertEquals(tasks, data(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> repository.getTimingTasks("LAMP-TIMING", c))));
    }
}

/*
 * Seeds one feeding timing task through DefaultFeedRepository on a camera registered in CameraHub,
 * then checks that FeedTimingTasksViewModel shows it, that a switch intent turns it off, and that
 * a fresh view model reads the change back. One repository serves the seeding write and every view
 * model, so all of them reach the same camera through UUID. The camera must be registered before
 * the write, and each view model is inspected only after its state reports fetched.
 */
package com.ixdevex.icam.feat.device_feed.timingtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideBrirolinRetrofitFactory;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideIhomeOkHttpClientFactory;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideIhomeRetrofitFactory;
import com.ixdevex.icam.data.device_feed.DefaultFeedRepository;
import com.ixdevex.icam.data.device_feed.model.DeviceFeedTimingTask;
import com.ixdevex.icam.data.device_feed.model.FeedConfig;
import com.ixdevex.icam.data.device_feed.source.DefaultFeedRemoteDataSource;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;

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

/** The feeder's timed feedings on the stand-in feeder: read into the list, one switched off, read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedTimingTasksViewModelTest {
    private static final String UUID = "FEEDER-TIMING";

    private final DefaultFeedRepository repository = new DefaultFeedRepository(source(), source());

    /**
     * Builds a data source by calling the provider factories directly, chaining the OkHttp client
     * into the Ihome Retrofit and that into the Brirolin Retrofit, with a new DeviceClient; the
     * repository is given two such sources.
     */
    private static DefaultFeedRemoteDataSource source() {
        return new DefaultFeedRemoteDataSource(new DeviceClient(), ClientModule_ProvideBrirolinRetrofitFactory.provideBrirolinRetrofit(
                ClientModule_ProvideIhomeRetrofitFactory.provideIhomeRetrofit(ClientModule_ProvideIhomeOkHttpClientFactory.provideIhomeOkHttpClient())));
    }

    /**
     * No call follows the constructor, yet StandInApp.waitFor expects isFetched, so the read
     * starts when the view model is built; assertTrue fails the test if the read never completes.
     */
    private FeedTimingTasksViewModel open() throws InterruptedException {
        DeviceItem device = new DeviceItem();
        device.uuid = UUID;
        Map<String, Object> args = new HashMap<>();
        args.put("arg_device_item", device);
        args.put("arg_feed_config", new FeedConfig(10, 5));
        FeedTimingTasksViewModel vm = new FeedTimingTasksViewModel(new SavedStateHandle(args), repository);
        assertTrue(StandInApp.waitFor(() -> vm.getState().isFetched()));
        return vm;
    }

    @Test
    public void taskReadSwitchedOffAndReadBack() throws Exception {
        CameraHub.getInstance().addCamera(new Cs2Camera(UUID));
        // runBlocking runs the suspend updateTimingTasks from Java, with c as the continuation it
        // takes last; the assertions below read 8 and 30 back as "08:30:00" and read the last
        // argument, 2, as the amount.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> repository.updateTimingTasks(UUID,
                Collections.singletonList(new DeviceFeedTimingTask(8, 30, 0b0011111, 1, 2)), c));

        FeedTimingTasksViewModel vm = open();
        FeedTimingTaskItem task = vm.getState().getTasks().get(0);
        assertEquals("08:30:00", task.getTime());
        assertEquals(2, task.getAmount());
        assertEquals(0b0011111, task.getRepeatFlag());
        assertTrue(task.isSwitched());

        vm.sendViewIntent(new FeedTimingTasksViewIntent.TaskItemSwitchChanged(0, false));
        // The wait also needs loading to end, so the write has finished before a new view model
        // reads the camera; the false checked next therefore comes from the camera, not from this
        // view model's state.
        assertTrue(StandInApp.waitFor(() -> !vm.getState().getTasks().get(0).isSwitched() && !vm.getState().isLoading()));
        assertFalse(open().getState().getTasks().get(0).isSwitched());
    }
}

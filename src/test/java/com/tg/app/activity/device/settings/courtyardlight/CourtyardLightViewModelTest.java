package com.tg.app.activity.device.settings.courtyardlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.common.model.device.Time;
import com.ixdevex.icam.data.deviceconfig.courtyardlight.DefaultCourtyardLightRepository;
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.CourtyardLightSchedule;
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingTimeControl;
import com.ixdevex.icam.data.deviceconfig.courtyardlight.source.DefaultCourtyardLightDataSource;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import p2p.standin.StandInCamera;
import stub.cloud.StandInApp;

/** The courtyard light's schedules on the camera: one added is read back; at ten, another is refused; edits keep the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourtyardLightViewModelTest {

    /**
     * The same client goes to the data source and the view model, and the device is handed in
     * under arg_device_item as saved state.
     */
    private static CourtyardLightViewModel open(String uuid) {
        DeviceClient client = new DeviceClient();
        return new CourtyardLightViewModel(new SavedStateHandle(Map.of("arg_device_item", new DeviceItem(uuid))),
                new DefaultCourtyardLightRepository(new DefaultCourtyardLightDataSource(client)), client);
    }

    /**
     * A new view model reads what the camera holds now, not the first model's state; the wait ends
     * once any schedule arrives, and its result is ignored, so an empty list can come back.
     */
    private static List<CourtyardLightSchedule> readBack(String uuid) throws InterruptedException {
        CourtyardLightViewModel again = open(uuid);
        again.sendViewIntent(CourtyardLightViewIntent.RefreshTimeList.INSTANCE);
        StandInApp.waitFor(() -> !again.getState().getTimeRanges().isEmpty());
        return again.getState().getTimeRanges();
    }

    @Test
    public void anAddedScheduleIsReadBackFromTheCamera() throws Exception {
        String uuid = "CAM-COURTYARD";
        CourtyardLightViewModel viewModel = open(uuid);
        // 18:30 to 23:00 with repeat 0x7F; no state is given, and the read back expects state 1.
        viewModel.sendViewIntent(new CourtyardLightViewIntent.AddSchedule(new Time(18, 30, 0, 0), new Time(23, 0, 0, 0), 0x7F));
        // The wait is only for the key to appear on the camera; the contents are checked through a
        // fresh model.
        StandInApp.waitFor(() -> StandInCamera.get(uuid).settings.containsKey(DefaultCourtyardLightDataSource.TCI_CMD_SET_LIGHTING_TIME));

        List<CourtyardLightSchedule> read = readBack(uuid);
        assertEquals(1, read.size());
        assertEquals(18, read.get(0).getFrom().getHour());
        assertEquals(30, read.get(0).getFrom().getMinute());
        assertEquals(23, read.get(0).getTo().getHour());
        assertEquals(1, read.get(0).getState());
        assertEquals(0x7F, read.get(0).getRepeat());
    }

    @Test
    public void anEleventhScheduleIsNotSent() throws Exception {
        String uuid = "CAM-COURTYARD-FULL";
        // Ten schedules, from hour i to i:30, each with state 1 and repeat 1, fill the list this
        // test treats as full.
        List<CourtyardLightSchedule> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ten.add(new CourtyardLightSchedule(new Time(i, 0, 0, 0), new Time(i, 30, 0, 0), 1, 1));
        }
        // The array is kept so that it can be compared by identity later.
        byte[] stored = new LightingTimeControl(1, ten).toByteArray();
        StandInCamera.get(uuid).settings.put(DefaultCourtyardLightDataSource.TCI_CMD_SET_LIGHTING_TIME, stored);
        CourtyardLightViewModel viewModel = open(uuid);
        viewModel.sendViewIntent(CourtyardLightViewIntent.RefreshTimeList.INSTANCE);
        StandInApp.waitFor(() -> viewModel.getState().getTimeRanges().size() == 10);

        viewModel.sendViewIntent(new CourtyardLightViewIntent.AddSchedule(new Time(20, 0, 0, 0), new Time(21, 0, 0, 0), 1));
        // five seconds in which nothing is to reach the camera
        long settled = System.currentTimeMillis() + 5000;
        StandInApp.waitFor(() -> System.currentTimeMillis() > settled);
        // Identity, not equality, is checked, so the seeded array itself must still be the one
        // stored.
        assertSame(stored, StandInCamera.get(uuid).settings.get(DefaultCourtyardLightDataSource.TCI_CMD_SET_LIGHTING_TIME));
        // A fresh read still finds ten schedules.
        assertEquals(10, readBack(uuid).size());
    }

    /** Switching one schedule off keeps the others; two deleted together go, in whatever order they are given. */
    @Test
    public void aScheduleSwitchedOffAndTwoDeletedLeaveTheRestInOrder() throws Exception {
        String uuid = "CAM-COURTYARD-EDIT";
        List<CourtyardLightSchedule> four = new ArrayList<>();
        // Four schedules at hours 0 to 3, all on, so each survivor's hour tells which one it is.
        for (int i = 0; i < 4; i++) {
            four.add(new CourtyardLightSchedule(new Time(i, 0, 0, 0), new Time(i, 30, 0, 0), 1, 1));
        }
        StandInCamera.get(uuid).settings.put(DefaultCourtyardLightDataSource.TCI_CMD_SET_LIGHTING_TIME,
                new LightingTimeControl(1, four).toByteArray());
        CourtyardLightViewModel viewModel = open(uuid);
        viewModel.sendViewIntent(CourtyardLightViewIntent.RefreshTimeList.INSTANCE);
        StandInApp.waitFor(() -> viewModel.getState().getTimeRanges().size() == 4 && !viewModel.getState().isLoading());

        // Index 1, the hour-1 schedule, is switched off, and loading is awaited before the delete
        // is sent.
        viewModel.sendViewIntent(new CourtyardLightViewIntent.UpdateScheduleState(1, false));
        StandInApp.waitFor(() -> !viewModel.getState().isLoading());
        // Indices 2 and 0 are given out of order; removing hours 2 and 0 leaves hours 1 and 3.
        viewModel.sendViewIntent(new CourtyardLightViewIntent.DeleteSchedules(List.of(2, 0)));
        StandInApp.waitFor(() -> !viewModel.getState().isLoading() && viewModel.getState().getTimeRanges().size() == 2);

        List<CourtyardLightSchedule> read = readBack(uuid);
        assertEquals(2, read.size());
        // Hour 1 keeps the off state from the switch, hour 3 keeps state 1, and both stay in their
        // first order.
        assertEquals(1, read.get(0).getFrom().getHour());
        assertEquals(0, read.get(0).getState());
        assertEquals(3, read.get(1).getFrom().getHour());
        assertEquals(1, read.get(1).getState());
    }
}

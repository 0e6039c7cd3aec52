/*
 * Exercises AovBatteryManageViewModel against repository classes that send instructions through
 * DeviceClient to cameras registered in CameraHub. Each test registers a Cs2Camera, builds a view
 * model whose SavedStateHandle holds only the device item, and waits until its state shows the
 * camera's first answer. It then sends view intents and builds a second view model for the same
 * uuid, so the values checked are the ones read back from the camera, not the ones held in the
 * first view model. The work mode test also starts CloudServer and checks the thing model
 * properties that the save reports.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.deviceconfig.aov.DefaultDeviceAovRepository;
import com.ixdevex.icam.data.deviceconfig.detection.DefaultDeviceDetectionConfigRepository;
import com.ixdevex.icam.data.deviceconfig.detection.source.DefaultDeviceDetectionConfigInstructDataSource;
import com.ixdevex.icam.data.deviceconfig.work.DefaultDeviceWorkRepository;
import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity;
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode;
import com.ixdevex.icam.data.deviceconfig.work.source.DefaultDeviceWorkNetworkDataSource;
import com.ixdevex.icam.feat.device_setting.batterymanage.WorkModeDialogConfig;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.ThingModelBean;
import com.tg.helper.ThinkModelHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The always-on-video camera's switch to low power: turned on at a ratio, read back when the screen opens again;
 * its work mode and its plan: refused while the camera's config is still read, then saved and reported to the thing model;
 * its intervals, longest recording, motion sensitivity and person detection: each read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AovBatteryManageViewModelTest {
    private static final String UUID = "CAM-AOV";

    private static AovBatteryManageViewModel open() {
        return open(UUID);
    }

    private static AovBatteryManageViewModel open(String uuid) {
        DeviceItem device = new DeviceItem();
        device.uuid = uuid;
        Map<String, Object> args = new HashMap<>();
        args.put("arg_device_item", device);
        // Each open builds new repositories and DeviceClients, so the reopened view model shares
        // no repository instance with the first and has to read the camera again.
        return new AovBatteryManageViewModel(new SavedStateHandle(args), new WorkModeDialogConfig(),
                new DefaultDeviceWorkRepository(new DefaultDeviceWorkNetworkDataSource(new DeviceClient())),
                new DefaultDeviceDetectionConfigRepository(new DefaultDeviceDetectionConfigInstructDataSource(new DeviceClient())),
                new DefaultDeviceAovRepository(new DeviceClient()));
    }

    @Test
    public void autoToLowPowerTurnedOnAndReadBack() throws Exception {
        CameraHub.getInstance().addCamera(new Cs2Camera(UUID));
        AovBatteryManageViewModel vm = open();
        // A camera never set answers zeros: off, at 0 %.
        assertTrue(StandInApp.waitFor(() -> vm.getState().getAutoToLowPowerRatio() == 0));
        // The switch is turned on before the ratio is picked. Each sleep leaves time for the write
        // to go out before the next intent, and idling the main looper runs the work the view
        // model posted there.
        vm.sendViewIntent(new AovBatteryManageViewIntent.AutoToLowPowerSwitchChanged(true));
        Thread.sleep(500);
        vm.sendViewIntent(new AovBatteryManageViewIntent.AutoToLowPowerRatioPickerResult(30));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        // The new view model reaches ratio 30, which shows that both values got to the camera: the
        // switch is on and the ratio is 30 %.
        AovBatteryManageViewModel reopened = open();
        assertTrue(StandInApp.waitFor(() -> reopened.getState().getAutoToLowPowerRatio() == 30));
        assertTrue(reopened.getState().getAutoToLowPower());
        assertEquals(30, reopened.getState().getAutoToLowPowerRatio());
    }

    @Test
    public void workModeRefusedWhileLoadingThenSavedAndReported() throws Exception {
        // The cloud server is started because this test reads the thing model through
        // ThinkModelHelper after the save.
        CloudServer.start();
        String uuid = "CAM000000001";
        CameraHub.getInstance().addCamera(new Cs2Camera(uuid));
        AovBatteryManageViewModel vm;
        synchronized (StandInCamera.get(uuid)) { // held, the stand-in sends no answer: the config is still read
            vm = open(uuid);
            vm.sendViewIntent(new AovBatteryManageViewIntent.WorkModeChecked(0));
            // While the camera's answer is held back, checking mode 0 changes nothing and
            // isChanged stays false.
            assertFalse(vm.getState().isChanged());
            // the work mode plan, tapped while the config is read, opens nothing
            vm.sendViewIntent(AovBatteryManageViewIntent.WorkModePlanClick.INSTANCE);
        }
        // A camera never set answers zeros: power saving.
        assertTrue(StandInApp.waitFor(() -> vm.getState().getCurrentWorkMode() == WorkMode.POWER_SAVING));
        // Sent again once the config has been read, the same check is taken and saved.
        vm.sendViewIntent(new AovBatteryManageViewIntent.WorkModeChecked(0));

        // The holder is filled by the callback given to getThingModelBean, and the model is
        // fetched again on each poll until lastProtectStrategy reads "1.0". String.valueOf
        // compares the property as text, whatever type it comes back as.
        AtomicReference<ThingModelBean> model = new AtomicReference<>();
        assertTrue(StandInApp.waitFor(() -> {
            ThinkModelHelper.getInstance().getThingModelBean(uuid, model::set);
            return model.get() != null && "1.0".equals(String.valueOf(model.get().getProperty("lastProtectStrategy")));
        }));
        assertEquals("1.0", String.valueOf(model.get().getProperty("startProtect")));
        // On reopening, the camera answers PERFORMANCE_FIRST, the mode at index 0 of the list,
        // whereas the never-set camera started at POWER_SAVING.
        AovBatteryManageViewModel reopened = open(uuid);
        assertTrue(StandInApp.waitFor(() -> reopened.getState().getCurrentWorkMode() == WorkMode.PERFORMANCE_FIRST));
    }

    @Test
    public void intervalsDurationSensitivityAndDetectionChangedAndReadBack() throws Exception {
        String uuid = "CAM-AOV-ALL";
        CameraHub.getInstance().addCamera(new Cs2Camera(uuid));
        AovBatteryManageViewModel vm = open(uuid);
        // Changes are sent only after the camera's first answer, power saving, has arrived.
        assertTrue(StandInApp.waitFor(() -> vm.getState().getCurrentWorkMode() == WorkMode.POWER_SAVING));
        // The five changes are sent one at a time; each gets 500 ms and an idle main looper so its
        // write has time to go out before the next starts.
        for (AovBatteryManageViewIntent change : new AovBatteryManageViewIntent[]{
                new AovBatteryManageViewIntent.AovCaptureInterValPickerResult(5),
                new AovBatteryManageViewIntent.EventFiringIntervalPickerResult(25),
                new AovBatteryManageViewIntent.MaximumRecordingDurationPickerResult(40),
                new AovBatteryManageViewIntent.PirSensitivityChanged(PirSensitivity.HIGH),
                new AovBatteryManageViewIntent.AiDetectSwitchChanged(true)}) {
            vm.sendViewIntent(change);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }

        AovBatteryManageViewModel reopened = open(uuid);
        // Each setting is read on its own: the screen waits for all of them.
        assertTrue(StandInApp.waitFor(() -> reopened.getState().getPirSensitivity() == PirSensitivity.HIGH
                && reopened.getState().getAiDetectOpened() && reopened.getState().getMaximumRecordingDuration() == 40
                && reopened.getState().getCaptureInterval() != 1 && reopened.getState().getEventFiringInterval() != 15));
        // The wait above only asks that the intervals differ from 1 and 15; these two asserts pin
        // them to the 5 and 25 that were sent.
        assertEquals(5, reopened.getState().getCaptureInterval());
        assertEquals(25, reopened.getState().getEventFiringInterval());
    }
}

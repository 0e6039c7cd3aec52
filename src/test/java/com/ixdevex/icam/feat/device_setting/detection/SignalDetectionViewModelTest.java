/*
 * Builds a SignalDetectionViewModel over the real device info repository and its instruct data
 * source, with a Cs2Camera registered in CameraHub for the test's uuid. The test sets the level
 * StandInCamera reports and waits for the state to become Succeed. It then checks the strength
 * that level maps to and the level kept in the ObjectBox settings row. A RefreshClick intent
 * repeats the read against a lower level, and the camera, the view model and the stored row meet
 * only through the UUID key.
 */
package com.ixdevex.icam.feat.device_setting.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.devicemanage.info.DefaultDeviceInfoRepository;
import com.ixdevex.icam.data.devicemanage.info.model.SignalStrength;
import com.ixdevex.icam.data.devicemanage.info.source.DefaultDeviceInfoInstructDataSource;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.ObjectBoxHelper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import p2p.standin.StandInCamera;
import stub.cloud.StandInApp;

/** Signal detection against the stand-in camera: the level it reports is shown as a strength and kept, and a refresh measures again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignalDetectionViewModelTest {
    private static final String UUID = "CAM-SIGNAL";

    /** The camera's signal: it answers the signal-level read with the level in percent (bars of 25). */
    private static void reportLevel(int level) {
        // Integer division turns percent into bars: 75 gives 3 and 25 gives 1, and any value from
        // 75 to 99 gives the same 3.
        StandInCamera.get(UUID).signalLevel = level / 25;
    }

    private static SignalStrength awaitResult(SignalDetectionViewModel vm) throws InterruptedException {
        // assertTrue fails the test when waitFor returns false, so the cast below only runs on a
        // Succeed state.
        assertTrue(StandInApp.waitFor(Duration.ofMillis(100), () -> vm.getState() instanceof SignalDetectionUiState.Succeed));
        return ((SignalDetectionUiState.Succeed) vm.getState()).getResult();
    }

    @Test
    public void levelShownAsStrengthAndReadAgainOnRefresh() throws Exception {
        CameraHub.getInstance().addCamera(new Cs2Camera(UUID));
        reportLevel(75);
        DeviceItem device = new DeviceItem();
        device.uuid = UUID;
        // The view model takes its device from the SavedStateHandle under the key arg_device_item,
        // and this DeviceItem carries only the uuid.
        Map<String, Object> args = new HashMap<>();
        args.put("arg_device_item", device);
        SignalDetectionViewModel vm = new SignalDetectionViewModel(new SavedStateHandle(args),
                new DefaultDeviceInfoRepository(Dispatchers.getIO(),
                        new DefaultDeviceInfoInstructDataSource(Dispatchers.getIO(), new DeviceClient())));

        // Bar 3 from reportLevel(75) is expected to map to STRONG, and the kept value is checked
        // as 75, the percent and not the bar count.
        assertEquals(SignalStrength.STRONG, awaitResult(vm));
        // The level is kept with the device's settings.
        assertEquals(75, storedLevel());

        // A refresh measures again; the screen then goes back to the video.
        reportLevel(25);
        vm.sendViewIntent(SignalDetectionViewIntent.RefreshClick.INSTANCE);
        // The refresh gets this wait before the stored level is read; with bar 1 set, the row is
        // expected to hold 25.
        StandInApp.waitFor(Duration.ofMillis(100), () -> vm.getState() instanceof SignalDetectionUiState.ResumeLoadVideo);
        assertEquals(25, storedLevel());
    }

    private static int storedLevel() {
        // ObjectBox findFirst gives null when no row has the uuid, so the field read then throws
        // instead of returning a level.
        return ObjectBoxHelper.getDeviceSettingsInfo().query(DeviceSettingsInfo_.uuid.equal(UUID)).build().findFirst().signalLevel;
    }
}

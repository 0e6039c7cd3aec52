package com.ixdevex.icam.feat.devicerecording.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.devicerecording.configold.DefaultRecordVideoConfigRepository;
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoTimeMode;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The recording settings against the stand-in camera: each change is read back when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoRecordSettingViewModelTest {

    private static VideoRecordSettingViewModel open(String uuid) throws InterruptedException {
        DeviceItem device = new DeviceItem();
        device.uuid = uuid;
        Map<String, Object> args = new HashMap<>();
        args.put("arg_device_item", device);
        VideoRecordSettingViewModel vm = new VideoRecordSettingViewModel(new SavedStateHandle(args),
                RuntimeEnvironment.getApplication(), new DefaultRecordVideoConfigRepository(new DeviceClient()));
        await(() -> !vm.getState().isLoading());
        return vm;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void recordTypeAndQualityKeptTogether() throws Exception {
        CameraHub.getInstance().addCamera(new Cs2Camera("CAM-REC-TYPE"));
        VideoRecordSettingViewModel vm = open("CAM-REC-TYPE");
        // A camera never set answers zeros: recording off, first quality.
        assertEquals(0, vm.getState().getRecordType());
        assertEquals(3, vm.getState().getRecordTypeList().size());
        vm.sendViewIntent(new VideoRecordSettingViewIntent.OnTypeItemClick(0));
        await(() -> !vm.getState().isLoading() && vm.getState().getRecordType() == 2);
        // The record command carries type and quality together: a quality change keeps the type.
        vm.sendViewIntent(new VideoRecordSettingViewIntent.OnDefinitionItemClick(1));
        await(() -> !vm.getState().isLoading() && vm.getState().getDefinitionIndex() == 1);

        VideoRecordSettingViewModel reopened = open("CAM-REC-TYPE");
        assertEquals(2, reopened.getState().getRecordType());
        assertEquals(1, reopened.getState().getDefinitionIndex());
    }

    @Test
    public void recordingLengthPickedAndReadBack() throws Exception {
        CameraHub.getInstance().addCamera(new Cs2Camera("CAM-REC-TIME"));
        VideoRecordSettingViewModel vm = open("CAM-REC-TIME");
        assertEquals(RecordVideoTimeMode.FIXED, vm.getState().getTimeMode());
        vm.sendViewIntent(new VideoRecordSettingViewIntent.OnTimeItemClick(2));
        await(() -> !vm.getState().isLoading() && vm.getState().getMaxTime() == 30);

        VideoRecordSettingViewModel reopened = open("CAM-REC-TIME");
        assertEquals(30, reopened.getState().getMaxTime());
    }
}

/*
 * Runs VideoRecordSettingViewModel over DefaultRecordVideoConfigRepository and a DeviceClient,
 * with a Cs2Camera registered in CameraHub for each uuid. It checks that record type, quality and
 * recording length written through intents are read back by a second view model. open builds the
 * view model from StandInApp's device arguments and blocks in StandInApp.waitFor until loading
 * ends.
 */
package com.ixdevex.icam.feat.devicerecording.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.devicerecording.configold.DefaultRecordVideoConfigRepository;
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoTimeMode;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.cloud.StandInApp;

/** The recording settings against the stand-in camera: each change is read back when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoRecordSettingViewModelTest {

    private static VideoRecordSettingViewModel open(String uuid) throws InterruptedException {
        DeviceItem device = new DeviceItem();
        device.uuid = uuid;
        VideoRecordSettingViewModel vm = new VideoRecordSettingViewModel(StandInApp.deviceArgs(device),
                RuntimeEnvironment.getApplication(), new DefaultRecordVideoConfigRepository(new DeviceClient()));
        // waitFor returns whether the condition came true; asserting it turns a load that never
        // ends into a failure instead of reading half-loaded state.
        assertTrue(StandInApp.waitFor(() -> !vm.getState().isLoading()));
        return vm;
    }

    @Test
    public void recordTypeAndQualityKeptTogether() throws Exception {
        CameraHub.getInstance().addCamera(new Cs2Camera("CAM-REC-TYPE"));
        VideoRecordSettingViewModel vm = open("CAM-REC-TYPE");
        // A camera never set answers zeros: recording off, first quality.
        assertEquals(0, vm.getState().getRecordType());
        assertEquals(3, vm.getState().getRecordTypeList().size());
        vm.sendViewIntent(new VideoRecordSettingViewIntent.OnTypeItemClick(0));
        // Item 0 of the type list is record type 2, so this click must store 2.
        assertTrue(StandInApp.waitFor(() -> !vm.getState().isLoading() && vm.getState().getRecordType() == 2));
        // The record command carries type and quality together: a quality change keeps the type.
        vm.sendViewIntent(new VideoRecordSettingViewIntent.OnDefinitionItemClick(1));
        assertTrue(StandInApp.waitFor(() -> !vm.getState().isLoading() && vm.getState().getDefinitionIndex() == 1));

        VideoRecordSettingViewModel reopened = open("CAM-REC-TYPE");
        // Both values survive reopening: the quality write at index 1 kept type 2.
        assertEquals(2, reopened.getState().getRecordType());
        assertEquals(1, reopened.getState().getDefinitionIndex());
    }

    @Test
    public void recordingLengthPickedAndReadBack() throws Exception {
        CameraHub.getInstance().addCamera(new Cs2Camera("CAM-REC-TIME"));
        VideoRecordSettingViewModel vm = open("CAM-REC-TIME");
        // Starts in FIXED mode; picking time item 2 sets a maximum time of 30, which the reopened
        // view model must read back.
        assertEquals(RecordVideoTimeMode.FIXED, vm.getState().getTimeMode());
        vm.sendViewIntent(new VideoRecordSettingViewIntent.OnTimeItemClick(2));
        assertTrue(StandInApp.waitFor(() -> !vm.getState().isLoading() && vm.getState().getMaxTime() == 30));

        VideoRecordSettingViewModel reopened = open("CAM-REC-TIME");
        assertEquals(30, reopened.getState().getMaxTime());
    }
}

/*
 * Drives SittingPositionSettingViewModel against Device, an in-memory posture repository, to check
 * how picker indices map to device values and that a refused write leaves both screen and device
 * at their old values. Each test builds a Device and opens a view model on it through open. It
 * then sends picker intents and idles the main looper before asserting, so the coroutine work an
 * intent starts has finished. Opening a second view model on the same Device reads whatever the
 * earlier writes stored, and the tests use this to check read-back.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetworkBadPostureConfig;
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetworkPostureDetectConfig;
import com.ixdevex.icam.data.deviceconfig.reader_companion.source.ReaderCompanionDeviceRepository;
import com.tg.data.bean.DeviceItem;

import java.util.HashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sitting posture detection: its sensitivity steps and check frequency, and a change the device refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SittingPositionSettingViewModelTest {

    /** The posture settings a device keeps; refuses changes while refusing is set. */
    static class Device implements ReaderCompanionDeviceRepository {
        /**
         * Starting values: sensitivity 2 and detection frequency 1800 s, held in the nested detect
         * config that the tests reach through getPDetInfo.
         */
        NetworkBadPostureConfig config = new NetworkBadPostureConfig(1, 0, 2, new NetworkPostureDetectConfig(2, 1800));
        boolean refusing;

        @Override
        public Object getPostureDetectConfig(String uuid, Continuation<? super Result<NetworkBadPostureConfig>> c) {
            // Returned without suspending, so the caller's coroutine goes on at once with the
            // current config, including whatever the last accepted write stored.
            return new Result.Success<>(config);
        }

        @Override
        public Object setPostureDetectConfig(String uuid, NetworkBadPostureConfig next, Continuation<? super Result<?>> c) {
            // While refusing is set, config is left untouched, so the roll-back test can compare
            // both device and screen with the original level 2.
            if (refusing) {
                return new Result.Failed(-1, "refused");
            }
            config = next;
            return Result.Companion.getSUCCESS();
        }
    }

    private static SittingPositionSettingViewModel open(Device device) {
        DeviceItem item = new DeviceItem();
        item.uuid = "reader-1";
        Map<String, Object> args = new HashMap<>();
        // The view model reads its device from the saved state under this key; Device itself
        // ignores the uuid.
        args.put("arg_device_item", item);
        SittingPositionSettingViewModel vm = new SittingPositionSettingViewModel(new SavedStateHandle(args), device);
        // The constructor starts the load, and idling lets it finish, so the returned view model's
        // state already reflects the device.
        idleMainLooper();
        return vm;
    }

    @Test
    public void sensitivityReadChangedAndReadBack() {
        Device device = new Device();
        SittingPositionSettingViewModel vm = open(device);
        // Device level 2 and 1800 s are the third entries of the pickers.
        assertEquals(2, vm.getState().getSensitivityOfCheckPosition());
        assertEquals(2, vm.getState().getFrequencyOfCheckPosition());

        vm.sendViewIntent(new SittingPositionSettingViewIntent.SensitivityPickerResult(1));
        idleMainLooper();
        assertEquals(1, device.config.getPDetInfo().getSensitivity());
        // A sensitivity change writes the whole config, so the frequency must come through
        // unchanged at 1800.
        assertEquals(1800, device.config.getPDetInfo().getDetectionFrequency());
        assertEquals(1, open(device).getState().getSensitivityOfCheckPosition());
    }

    @Test
    public void frequencyStepsAreFiveTenAndThirtyMinutes() {
        Device device = new Device();
        SittingPositionSettingViewModel vm = open(device);
        vm.sendViewIntent(new SittingPositionSettingViewIntent.FrequencyPickerResult(0));
        idleMainLooper();
        // Picker index 0 gives 300 s and index 1 gives 600 s; with 1800 s at index 2, these are
        // the 5, 10 and 30 minute steps.
        assertEquals(300, device.config.getPDetInfo().getDetectionFrequency());
        vm.sendViewIntent(new SittingPositionSettingViewIntent.FrequencyPickerResult(1));
        idleMainLooper();
        assertEquals(600, device.config.getPDetInfo().getDetectionFrequency());
    }

    @Test
    public void refusedChangeRollsBack() {
        Device device = new Device();
        SittingPositionSettingViewModel vm = open(device);
        device.refusing = true;
        vm.sendViewIntent(new SittingPositionSettingViewIntent.SensitivityPickerResult(0));
        idleMainLooper();
        assertEquals(2, vm.getState().getSensitivityOfCheckPosition());
        assertEquals(2, device.config.getPDetInfo().getSensitivity());
    }
}

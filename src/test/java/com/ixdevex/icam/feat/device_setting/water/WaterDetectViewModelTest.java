/*
 * Checks WaterDetectViewModel's water level alarm against DeviceWater, a repository that keeps
 * each setting in fields and returns at once from every call. viewModel builds the view model from
 * a saved-state device item whose is_online flag each test chooses. Constructing it starts the
 * load, and idleMainLooper lets that load and each sent intent complete before the state or the
 * fields are checked. The sets list records every level-alarm write, so a test can show that
 * nothing was sent.
 */
package com.ixdevex.icam.feat.device_setting.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.deviceconfig.water.model.WaterData;
import com.ixdevex.icam.data.deviceconfig.water.model.WaterMessage;
import com.ixdevex.icam.data.deviceconfig.water.source.WaterRepository;
import com.tg.data.bean.DeviceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The water alarm setting: read from the device, switched, read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaterDetectViewModelTest {

    /** A device's water settings kept in memory, as the device keeps them; answers at once. */
    static class DeviceWater implements WaterRepository {
        boolean levelAlarm;
        boolean qualityAlarm = true;
        int threshold = 300;
        /**
         * Each value passed to setWaterLevelMonitoring, in call order; tests expect it to stay
         * empty when a change must be skipped.
         */
        final List<Boolean> sets = new ArrayList<>();

        /**
         * Returns the current field, so a view model opened after a write reads the written value.
         */
        @Override public Object getWaterLevelMonitoring(String uuid, Continuation<? super Result<Boolean>> c) { return new Result.Success<>(levelAlarm); }
        @Override public Object setWaterLevelMonitoring(String uuid, boolean opened, Continuation<? super Result<?>> c) {
            sets.add(opened);
            levelAlarm = opened;
            return Result.Companion.getSUCCESS();
        }
        @Override public Object getWaterLevelStatus(String uuid, Continuation<? super Result<WaterData>> c) { return new Result.Success<>(new WaterData(0)); }
        @Override public Object getWaterQualityMonitoring(String uuid, Continuation<? super Result<Boolean>> c) { return new Result.Success<>(qualityAlarm); }
        @Override public Object setWaterQualityMonitoring(String uuid, boolean opened, Continuation<? super Result<?>> c) {
            qualityAlarm = opened;
            return Result.Companion.getSUCCESS();
        }
        @Override public Object getWaterQualityThreshold(String uuid, Continuation<? super Result<WaterData>> c) { return new Result.Success<>(new WaterData(threshold)); }
        @Override public Object setWaterQualityThreshold(String uuid, int value, Continuation<? super Result<?>> c) {
            threshold = value;
            return Result.Companion.getSUCCESS();
        }
        @Override public Object getWaterQualityStatus(String uuid, Continuation<? super Result<WaterData>> c) { return new Result.Success<>(new WaterData(120)); }
        @Override public Object getWaterMessage(String uuid, Continuation<? super Result<WaterMessage>> c) {
            // Reports both alarms as 1 or 0 from the same fields the single getters use, plus the
            // current threshold, so the combined message always matches them.
            return new Result.Success<>(new WaterMessage(0, levelAlarm ? 1 : 0, 120, 0, qualityAlarm ? 1 : 0, threshold, 24.5f));
        }
    }

    private static WaterDetectViewModel viewModel(WaterRepository repository, boolean online) {
        DeviceItem device = new DeviceItem();
        device.uuid = "water-1";
        // This flag is the only difference between the online and offline view models the tests
        // build.
        device.is_online = online ? 1 : 0;
        Map<String, Object> args = new HashMap<>();
        args.put("arg_device_item", device);
        return new WaterDetectViewModel(new SavedStateHandle(args), repository);
    }

    @Test
    public void waterLevelAlarmReadSwitchedAndReadBack() {
        DeviceWater device = new DeviceWater();
        WaterDetectViewModel vm = viewModel(device, true);
        idleMainLooper();
        // levelAlarm starts false and threshold starts at 300, so these values show the load has
        // read DeviceWater.
        assertFalse(vm.getState().getWaterLevelAlarmOpened());
        assertEquals(300, vm.getState().getWaterQualityThreshold());

        vm.sendViewIntent(new WaterDetectViewIntent.WaterLevelAlarmChange(true));
        idleMainLooper();
        assertTrue(device.levelAlarm);
        // A second view model on the same repository must read true, the value the first one
        // wrote.
        WaterDetectViewModel reopened = viewModel(device, true);
        idleMainLooper();
        assertTrue(reopened.getState().getWaterLevelAlarmOpened());
    }

    @Test
    public void unchangedValueSendsNothingAndOfflineDeviceIsNotAsked() {
        DeviceWater device = new DeviceWater();
        WaterDetectViewModel vm = viewModel(device, true);
        idleMainLooper();
        // false equals the value just loaded, so no write is expected and sets must stay empty.
        vm.sendViewIntent(new WaterDetectViewIntent.WaterLevelAlarmChange(false));
        idleMainLooper();
        assertEquals(Collections.emptyList(), device.sets);

        // The offline view model gets the intent without a prior idle; afterwards neither sets nor
        // levelAlarm has changed, so nothing was written to the offline device.
        WaterDetectViewModel offline = viewModel(device, false);
        offline.sendViewIntent(new WaterDetectViewIntent.WaterLevelAlarmChange(true));
        idleMainLooper();
        assertEquals(Collections.emptyList(), device.sets);
        assertFalse(device.levelAlarm);
    }
}

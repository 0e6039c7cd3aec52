/*
 * Builds the driving-record home page view model from a saved device, collects the one-off UI
 * effects it emits for a live-view click, and checks that the effect follows the device's online
 * flag: navigation to live view when online, an offline notice otherwise. Both cases go through
 * effectsOfLiveViewClick, which also checks that the page state took the device's name.
 */
package com.ixdevex.icam.feat.device.homepage.driving_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelKt;

import com.tg.data.bean.DeviceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The car recorder's home page opens the live view only for a device that is online. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrivingRecordHomePageViewModelTest {

    /**
     * Each call builds a fresh view model and a fresh list, so effects from an earlier call never
     * land in the returned list.
     */
    private static List<DrivingRecordHomePageUiEffect> effectsOfLiveViewClick(DeviceItem device) {
        DrivingRecordHomePageViewModel vm = new DrivingRecordHomePageViewModel(
                new SavedStateHandle(Collections.singletonMap(DrivingRecordHomePageActivity.ARG_DEVICE, device)));
        List<DrivingRecordHomePageUiEffect> effects = new ArrayList<>();
        // Collection starts before the intent is sent so the effect is not missed; the Java lambda
        // returns Unit directly, which completes the suspend action without suspending.
        FlowKt.launchIn(FlowKt.onEach(vm.getUiEffect(), (effect, c) -> {
            effects.add(effect);
            return Unit.INSTANCE;
        }), ViewModelKt.getViewModelScope(vm));
        vm.sendViewIntent(DrivingRecordHomePageViewIntent.LiveViewClick.INSTANCE);
        // Runs the main-looper work queued in the view model scope, so the effect has been
        // collected before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(device.name, vm.currentState().getDeviceName());
        return effects;
    }

    @Test
    public void liveViewOpensForOnlineDeviceOnly() {
        DeviceItem device = new DeviceItem();
        device.uuid = "car-1";
        device.name = "Car";
        device.is_online = 1;
        assertEquals(Collections.singletonList(new DrivingRecordHomePageUiEffect.NavLiveView(device)),
                effectsOfLiveViewClick(device));

        // The same object is reused with the flag flipped; expected is exactly one effect, and it
        // must be the DeviceOffline singleton itself.
        device.is_online = 0;
        List<DrivingRecordHomePageUiEffect> offline = effectsOfLiveViewClick(device);
        assertEquals(1, offline.size());
        assertSame(DrivingRecordHomePageUiEffect.DeviceOffline.INSTANCE, offline.get(0));
    }
}

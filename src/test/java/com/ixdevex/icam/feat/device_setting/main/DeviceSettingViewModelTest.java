/*
 * Builds DeviceSettingViewModel directly from a SavedStateHandle and the real device info and
 * pilot lamp repositories. Before that, it registers a proxy IAppModule in TGModuleRouter and
 * stores a DeviceFeature in ObjectBox for the uuid. The test turns the pilot lamp on through the
 * switch item's listener and checks the loading flag while the camera's answer is held back. It
 * then opens a second view model to read the lamp's state again. The router's module list is
 * shared across tests, so the proxy is taken out after each one.
 */
package com.ixdevex.icam.feat.device_setting.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.deviceconfig.pilotlamp.DefaultDevicePilotLampConfigRepository;
import com.ixdevex.icam.data.deviceconfig.pilotlamp.source.DefaultDevicePilotLampConfigInstructDataSource;
import com.ixdevex.icam.data.devicemanage.info.DefaultDeviceInfoRepository;
import com.ixdevex.icam.data.devicemanage.info.source.DefaultDeviceInfoInstructDataSource;
import com.tg.app.camera.Cs2Camera;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Dispatchers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import p2p.standin.StandInCamera;
import stub.cloud.StandInApp;

/** The settings screen's pilot lamp switch, listed after the volume entry: turned on, shown on when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceSettingViewModelTest {
    private static final String UUID = "CAM-PILOT";

    /**
     * Each call gives a new view model with its own DeviceClient instances, so a second call does
     * not reuse the first model's state.
     */
    private static DeviceSettingViewModel open() {
        DeviceItem device = new DeviceItem(UUID);
        device.name = "Porch";
        Map<String, Object> args = new HashMap<>();
        args.put("arg_device_item", device);
        return new DeviceSettingViewModel(new SavedStateHandle(args),
                new DefaultDeviceInfoRepository(Dispatchers.getIO(),
                        new DefaultDeviceInfoInstructDataSource(Dispatchers.getIO(), new DeviceClient())),
                new DefaultDevicePilotLampConfigRepository(new DefaultDevicePilotLampConfigInstructDataSource(new DeviceClient())));
    }

    /**
     * The cast throws ClassCastException if the item at index 1 is not a switch item.
     */
    private static SettingItem.SwitchSettingItem pilotLamp(DeviceSettingViewModel vm) {
        return (SettingItem.SwitchSettingItem) vm.getState().getOtherItems().get(1);
    }

    // The app module answers false to all it is asked: no third-party app.
    private final Object appModule = Proxy.newProxyInstance(IAppModule.class.getClassLoader(),
            new Class<?>[]{IAppModule.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? args != null && proxy == args[0] : null);

    /** The router is shared by the tests that follow: the module goes again. */
    @After
    public void unregisterAppModule() throws Exception {
        // modules is private, so it is reached by reflection; removing the proxy from the list
        // works because the proxy answers equals with true for itself.
        Field modules = TGModuleRouter.class.getDeclaredField("modules");
        modules.setAccessible(true);
        ((List<?>) modules.get(TGModuleRouter.getInstance())).remove(appModule);
    }

    @Test
    public void pilotLampTurnedOnAndReadBack() throws Exception {
        TGModuleRouter.getInstance().register(appModule);
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = UUID;
        feature.supportSpeakerTune = true;
        // Put before the view model opens, and keyed by the same uuid as the camera and the
        // DeviceItem.
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        CameraHub.getInstance().addCamera(new Cs2Camera(UUID));

        DeviceSettingViewModel vm = open();
        assertTrue(StandInApp.waitFor(() -> !vm.getState().getLoading()));
        assertFalse(pilotLamp(vm).isSwitched());
        // The loading check must stay inside the block: once the monitor is released the answer
        // can arrive and loading may already be cleared.
        synchronized (StandInCamera.get(UUID)) { // held, the stand-in sends no answer: the change is still on its way
            // The button argument is null and the checked value is true, as a tap turning the
            // switch on would pass.
            pilotLamp(vm).getOnCheckedChangeListener().onCheckedChanged(null, true);
            assertTrue(vm.getState().getLoading());
        }
        assertTrue(StandInApp.waitFor(() -> !vm.getState().getLoading()));

        // This model shares no state with the first, so its switch is read again rather than
        // carried over.
        DeviceSettingViewModel reopened = open();
        assertTrue(StandInApp.waitFor(() -> pilotLamp(reopened).isSwitched()));
        // The lamp must keep its place at index 1 of the other items after reopening.
        assertEquals(1, reopened.getState().getOtherItems().indexOf(pilotLamp(reopened)));
    }
}

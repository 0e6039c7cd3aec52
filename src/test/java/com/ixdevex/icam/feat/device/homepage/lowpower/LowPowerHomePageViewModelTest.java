/*
 * Builds the low-power home page view model with a device in its saved state, two failing
 * repositories and a private preferences file. It then sets bufang through the view model and
 * waits until the page state shows bufang with protection 0 and the super power saving strategy.
 * CloudServer is started and the app base is initialised before anything else runs. The device's
 * name is checked in the state straight after construction.
 */
package com.ixdevex.icam.feat.device.homepage.lowpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.deviceconfig.work.DeviceWorkRepository;
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode;
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig;
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepository;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;

import kotlin.coroutines.Continuation;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The low-power home page turns bufang off on the stand-in cloud and shows what the cloud then holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LowPowerHomePageViewModelTest {

    @Test
    public void bufangWrittenIsReadBackIntoThePage() throws Exception {
        CloudServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TGApplicationBase.init(app);
        // Registers an IAppModule made by Proxy: every String method answers Camera, every boolean
        // method answers false and every other method answers null, so the router has a module to
        // hand out.
        TGModuleRouter.getInstance().register(Proxy.newProxyInstance(IAppModule.class.getClassLoader(),
                new Class<?>[]{IAppModule.class}, (proxy, method, args) -> method.getReturnType() == String.class ? "Camera" : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        // Both repositories answer with a failed result coded 404. Because they return a value
        // instead of suspending, each suspend call completes at once. None of the values asserted
        // below can come from a successful answer of theirs.
        DeviceWorkRepository work = new DeviceWorkRepository() {
            @Override public Object getWorkModeConfig(String uuid, Continuation<? super Result<WorkModeConfig>> c) { return new Result.Failed(404, null); }
            @Override public Object setWorkModeConfig(String uuid, WorkModeConfig config, Continuation<? super Result<?>> c) { return new Result.Failed(404, null); }
        };
        DeviceInfoRepository info = (DeviceInfoRepository) Proxy.newProxyInstance(DeviceInfoRepository.class.getClassLoader(),
                new Class<?>[]{DeviceInfoRepository.class}, (proxy, method, args) -> new Result.Failed(404, null));
        DeviceItem device = new DeviceItem();
        device.uuid = "CAM000000001";
        device.name = "Front door";
        device.qoe = 80;
        LowPowerHomePageViewModel vm = new LowPowerHomePageViewModel(
                new SavedStateHandle(Collections.singletonMap("arg_device_item", device)), work, info,
                app.getSharedPreferences("homepage", Context.MODE_PRIVATE));
        assertEquals("Front door", vm.currentState().getDeviceName());

        // Protection 0 is paired with the super power saving mode's value; the trailing false is
        // passed as it stands.
        vm.setBufangConfig(0, WorkMode.SUPER_POWER_SAVING.getValue(), false);
        // Blocks until the state's bufang flag is set; the checks after it read the state that
        // this answer produced.
        StandInApp.waitFor(() -> vm.currentState().getShowBufang());

        assertTrue(vm.currentState().getShowBufang());
        assertEquals(0, vm.currentState().getStartProtect());
        assertEquals(WorkMode.SUPER_POWER_SAVING, vm.currentState().getLastProtectStrategy());
    }
}

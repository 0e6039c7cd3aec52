package com.tg.app.activity.device.settings.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.deviceconfig.hotspot.DefaultDeviceHotspotRepository;
import com.ixdevex.icam.data.deviceconfig.hotspot.source.DefaultDeviceHotspotDataSource;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** The camera's hotspot password: a new one is taken when the camera reads it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotspotSettingsViewModelTest {

    private static HotspotSettingsViewModel open(String uuid) {
        return new HotspotSettingsViewModel(new SavedStateHandle(Map.of("arg_device_item", new DeviceItem(uuid))),
                new DefaultDeviceHotspotRepository(new DefaultDeviceHotspotDataSource(new DeviceClient())));
    }

    private static void idle(BooleanSupplier until) throws InterruptedException {
        for (int i = 0; i < 200 && !until.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aNewPasswordIsReadBackFromTheCamera() throws Exception {
        String uuid = "CAM-HOTSPOT";
        HotspotSettingsViewModel viewModel = open(uuid);
        viewModel.sendViewIntent(new HotspotSettingsViewIntent.SubmitPassword("garden2026"));
        idle(() -> viewModel.getState().isSuccess());
        assertTrue(viewModel.getState().isSuccess());

        HotspotSettingsViewModel again = open(uuid);
        again.getHotspotConfig(uuid);
        idle(() -> "garden2026".equals(again.getState().getPassword()));
        assertEquals("garden2026", again.getState().getPassword());
    }
}

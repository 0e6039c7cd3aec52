package com.tg.app.activity.device.settings.courtyardlight;

import static com.ixdevex.icam.data.deviceconfig.courtyardlight.source.DefaultCourtyardLightDataSource.TCI_CMD_SET_LIGHTING_TIME;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertFalse;

import com.tg.app.R;
import com.tg.app.activity.device.settings.DeviceSettingsActivityTest;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import p2p.standin.StandInCamera;

/** The courtyard light's settings, opened by their row on the device's settings list: lighting on detection, turned on, is read back from the camera. */
@RunWith(RobolectricTestRunner.class)
public class CourtyardLightActivityTest {

    private static CourtyardLightActivity openDetecting(String uuid) throws InterruptedException {
        DeviceItem light = new DeviceItem(uuid);
        light.abilities = "{\"CourtyardLight\":1}";
        CourtyardLightActivity page = DeviceSettingsActivityTest.openRow(light, R.string.settings_courtyard_light);
        page.findViewById(R.id.layoutDetectingSwitch).performClick();
        await(() -> page.findViewById(R.id.layoutOpen) != null && !page.getViewModel().getState().isLoading());
        return page;
    }

    @Test
    public void detectionLightingTurnedOnIsReadBack() throws Exception {
        String uuid = "CAM-COURTYARD-PAGE";
        CourtyardLightActivity page = openDetecting(uuid);
        assertFalse(page.getViewModel().getState().isAutoOpen());
        page.findViewById(R.id.layoutOpen).performClick();
        await(() -> StandInCamera.get(uuid).settings.containsKey(TCI_CMD_SET_LIGHTING_TIME)
                && !page.getViewModel().getState().isLoading());

        CourtyardLightActivity again = openDetecting(uuid);
        await(() -> again.getViewModel().getState().isAutoOpen());
        page.finish();
        again.finish();
    }
}

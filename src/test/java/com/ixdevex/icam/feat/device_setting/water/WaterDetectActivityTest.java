package com.ixdevex.icam.feat.device_setting.water;

import static com.ixdevex.icam.data.deviceconfig.water.repository.DefaultWaterRepository.TCI_CMD_GET_WATER_MESSAGE;
import static com.ixdevex.icam.data.deviceconfig.water.repository.DefaultWaterRepository.TCI_CMD_SET_WATER_QUALITY_THRESHOLD;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixdevex.icam.data.deviceconfig.water.model.WaterData;
import com.ixdevex.icam.data.deviceconfig.water.model.WaterMessage;
import com.ixdevex.icam.feat.device_setting.R;
import com.tg.data.bean.DeviceItem;
import com.widget.RangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import p2p.standin.StandInCamera;

/** The water page of a feeder, opened by its starter as the device menu's water row calls it: its TDS and water quality dialogs. */
@RunWith(RobolectricTestRunner.class)
public class WaterDetectActivityTest {

    private static WaterDetectActivity open(String uuid) throws InterruptedException {
        DeviceItem device = new DeviceItem(uuid);
        device.is_online = 1;
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        WaterDetectActivity.start(menu, device);
        WaterDetectActivity page = Robolectric.buildActivity(WaterDetectActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        await(() -> !page.getViewModel().getState().isLoading());
        return page;
    }

    private static <T extends Fragment> T shown(WaterDetectActivity page, Class<T> type) throws InterruptedException {
        await(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(page.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    public void qualityDialogShowsTheDevicesThresholdAndSendsThePickedOne() throws Exception {
        String uuid = "CAM-WATER-PAGE";
        StandInCamera device = StandInCamera.get(uuid);
        // what the device reports: quality 120 ppm, threshold 300, 24.5 degrees
        device.settings.put(TCI_CMD_GET_WATER_MESSAGE - 2, new WaterMessage(0, 0, 120, 0, 1, 300, 24.5f).toByteArray());
        WaterDetectActivity page = open(uuid);
        assertEquals("300", ((TextView) page.findViewById(R.id.tds_value)).getText().toString());

        page.findViewById(R.id.tds_value_layout).performClick();
        WaterQualityDialog dialog = shown(page, WaterQualityDialog.class);
        assertEquals("300", ((TextView) dialog.requireView().findViewById(R.id.quality_value_text)).getText().toString());
        ((RangeSeekBar) dialog.requireView().findViewById(R.id.quality_seek_bar)).setProgress(80);
        dialog.requireView().findViewById(R.id.confirm_btn).performClick();
        await(() -> device.settings.containsKey(TCI_CMD_SET_WATER_QUALITY_THRESHOLD) && !page.getViewModel().getState().isLoading());
        assertArrayEquals(new WaterData(400).toByteArray(), device.settings.get(TCI_CMD_SET_WATER_QUALITY_THRESHOLD));
        assertEquals("400", ((TextView) page.findViewById(R.id.tds_value)).getText().toString());
        page.finish();
    }

    @Test
    public void tdsExplanationOpensAndCloses() throws Exception {
        WaterDetectActivity page = open("CAM-WATER-TDS");
        page.findViewById(R.id.tds_desc).performClick();
        TdsDialog dialog = shown(page, TdsDialog.class);
        dialog.requireView().findViewById(R.id.close_btn).performClick();
        await(() -> !page.getViewModel().getState().isTdsDialogShowing() && !dialog.isAdded());
        page.finish();
    }
}

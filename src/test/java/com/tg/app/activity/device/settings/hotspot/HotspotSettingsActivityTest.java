package com.tg.app.activity.device.settings.hotspot;

import static com.ixdevex.icam.data.deviceconfig.hotspot.source.DefaultDeviceHotspotDataSource.TCI_CMD_SET_HOTSPOT;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import p2p.standin.StandInCamera;

/** The hotspot page (nothing in the app opens it; its own starter does): a new password, typed twice, is the camera's. */
@RunWith(RobolectricTestRunner.class)
public class HotspotSettingsActivityTest {

    @Test
    public void aPasswordTypedTwiceIsTakenAndAMismatchIsNotSent() throws Exception {
        String uuid = "CAM-HOTSPOT-PAGE";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HotspotSettingsActivity.start(home, new DeviceItem(uuid));
        // start only starts an intent from the host, and the page is built from that intent, so it
        // carries the device that was passed to start.
        HotspotSettingsActivity page = Robolectric.buildActivity(HotspotSettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.tvChangeHotspot).performClick();
        // The confirm button is looked up only after this wait, which loops until the form opened
        // by the click contains it.
        await(() -> page.findViewById(R.id.btnConfirm) != null);
        TextView first = page.findViewById(R.id.inputPassword1);
        TextView second = page.findViewById(R.id.inputPassword2);

        first.setText("garden2026");
        second.setText("garden2027");
        page.findViewById(R.id.btnConfirm).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvPasswordTip2).getVisibility());
        assertFalse(StandInCamera.get(uuid).settings.containsKey(TCI_CMD_SET_HOTSPOT));

        second.setText("garden2026");
        page.findViewById(R.id.btnConfirm).performClick();
        // The page counts the change done only when the camera reads the new password back.
        await(() -> page.getViewModel().getState().isSuccess());
        assertEquals("garden2026", page.getViewModel().getState().getPassword());
        page.finish();
    }
}

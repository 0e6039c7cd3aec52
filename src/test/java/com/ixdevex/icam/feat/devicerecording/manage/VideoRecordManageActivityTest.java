/*
 * Reaches VideoRecordManageActivity the way a user does, from the device settings page's
 * maintenance list. It checks that the resolution picked is read back from the camera on the next
 * opening. open starts the settings page, taps the maintenance row at position 2, builds the page
 * from the intent that tap starts, and waits until loading ends. option returns one radio button
 * of the resolution group by index.
 */
package com.ixdevex.icam.feat.devicerecording.manage;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest;
import com.ixdevex.icam.feat.devicerecording.R;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recording management from the settings page: the HD resolution picked is the one the camera records in when the page opens again. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordManageActivityTest {

    private static VideoRecordManageActivity open(DeviceItem device) throws Exception {
        DeviceSettingActivity settings = DeviceSettingActivityTest.open(device);
        RecyclerView maintenance = settings.findViewById(com.ixdevex.icam.feat.device_setting.R.id.maintenance_list);
        // Lets the list lay out its rows; before layout, findViewHolderForAdapterPosition can
        // return null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        maintenance.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The tap only records the intent under Robolectric; the page is then built from it by
        // hand.
        Intent next = shadowOf(settings).getNextStartedActivity();
        VideoRecordManageActivity page = Robolectric.buildActivity(VideoRecordManageActivity.class, next).setup().get();
        await(() -> !page.getViewModel().getState().isLoading());
        return page;
    }

    private static RadioButton option(VideoRecordManageActivity page, int index) {
        return (RadioButton) ((RadioGroup) page.findViewById(R.id.resolution_options)).getChildAt(index);
    }

    @Test
    public void resolutionPickedIsReadBackFromTheCamera() throws Exception {
        stub.cloud.CloudServer.start();
        DeviceItem device = new DeviceItem("CAM-RECORD-MANAGE");
        device.name = "Yard";
        CameraHub.getInstance().addCamera(new Cs2Camera(device.uuid));

        VideoRecordManageActivity page = open(device);
        assertEquals(2, ((RadioGroup) page.findViewById(R.id.resolution_options)).getChildCount());
        // A camera never set records in SD (0).
        assertTrue(option(page, 1).isChecked());
        option(page, 0).performClick();
        // Waits for the write to finish before the second opening reads the camera.
        await(() -> !page.getViewModel().getState().isLoading());

        VideoRecordManageActivity again = open(device);
        // The second page loads asynchronously, so the test waits for HD to be checked and only
        // then confirms SD is not.
        await(() -> option(again, 0).isChecked());
        assertFalse(option(again, 1).isChecked());
    }
}

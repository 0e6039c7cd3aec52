package com.ixdevex.icam.feat.device_setting.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixdevex.icam.feat.device_setting.R;
import com.tg.app.activity.device.settings.DeviceInfoActivity;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings page's device header opens the device's information, whose id is copied with a tap. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingInfoTest {

    @Test
    public void theDeviceIdShownIsCopied() throws Exception {
        stub.cloud.CloudServer.start();
        DeviceItem device = new DeviceItem("CAM-SETTING-INFO");
        device.name = "Porch";
        DeviceSettingActivity page = DeviceSettingActivityTest.open(device);
        page.findViewById(R.id.device_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, next).setup().get();
        TextView id = info.findViewById(com.tg.app.R.id.idtv);
        assertEquals("CAM-SETTING-INFO", id.getText().toString());

        info.findViewById(com.tg.app.R.id.rel_device_info_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CAM-SETTING-INFO", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

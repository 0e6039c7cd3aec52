/*
 * Checks what UriUtil opens for a service page. openServePlay, called from an activity, must start
 * CloudServiceActivity with the page path in key_weburl and a DeviceSettingsInfo parcel carrying
 * the device id and uuid. A later openServePlayImpl call with an empty address must start nothing.
 */
package com.tg.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Service and help pages open in the cloud service screen with the device they are for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UriUtilTest {
    @Test
    public void servicePageGetsItsAddressAndDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The call passes the path, device id 42 and uuid "uuid-1"; the two trailing ints are not
        // checked here.
        UriUtil.openServePlay(activity, "/webview/share-device", 42L, "uuid-1", 0, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.CloudServiceActivity", started.getComponent().getClassName());
        assertEquals("/webview/share-device", started.getStringExtra("key_weburl"));
        // The device travels as one parcelable, so both its id and uuid are read back from the
        // same object.
        DeviceSettingsInfo info = started.getParcelableExtra("settings_ext_device_info");
        assertEquals(42L, info.deviceID);
        assertEquals("uuid-1", info.uuid);

        // No address: nothing opens.
        UriUtil.openServePlayImpl(activity, new Intent(), "", "", 0);
        // The earlier getNextStartedActivity call removed the first start from the queue, so null
        // here means the second call started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

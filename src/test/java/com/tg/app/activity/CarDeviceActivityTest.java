/*
 * Opens a car recorder's home through TGSdk as a message page would. The intent that the SDK
 * starts from a bare activity is replayed to build the car screen, which must show its home
 * fragment and the car's name.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.app.TGSdk;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A car recorder's home, opened as a message's page opens it through the app module. */
@RunWith(RobolectricTestRunner.class)
public class CarDeviceActivityTest {

    @Test
    public void carHomeShowsTheCarTabs() {
        DeviceItem car = new DeviceItem();
        car.uuid = "CAR-HOME";
        car.name = "Family car";
        car.device_type = "drsim";
        car.is_online = 1;
        // A bare Activity plays the message page. Robolectric records the intent started from it
        // instead of launching it, and getNextStartedActivity reads that intent back.
        Activity message = Robolectric.buildActivity(Activity.class).setup().get();
        TGSdk.getInstance().openCarDeviceActivity(message, car, 1);
        Intent intent = shadowOf(message).getNextStartedActivity();
        CarDeviceActivity activity = Robolectric.buildActivity(CarDeviceActivity.class, intent).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.child_container) instanceof CarHomeFragment);
        assertEquals("Family car", ((TextView) activity.findViewById(R.id.tv_car_live_name)).getText().toString());
        // Finishes the screen so it ends within this test.
        activity.finish();
    }
}

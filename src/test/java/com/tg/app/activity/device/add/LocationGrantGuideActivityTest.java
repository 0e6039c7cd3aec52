package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.tg.appcommon.android.TGApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.cloud.StandInApp;

/** The location step of the add flows: the guide stays until location is granted, then hands back OK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationGrantGuideActivityTest {

    @Test
    public void theGuideEndsOnceLocationIsGranted() {
        // The app's module is the start part's; the page only tells it that it came to the front.
        StandInApp.registerSilentAppModule();
        Application app = ApplicationProvider.getApplicationContext();
        TGApplicationBase.init(app);
        ActivityController<LocationGrantGuideActivity> controller = Robolectric.buildActivity(LocationGrantGuideActivity.class).setup();
        Activity activity = controller.get();
        assertFalse(activity.isFinishing());

        // granted in the system's settings, the user comes back
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}

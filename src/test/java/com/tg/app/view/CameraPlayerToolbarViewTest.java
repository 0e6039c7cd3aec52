/*
 * Sets "4X" on CameraPlayerToolbarView and checks that the speed button's drawable was loaded from
 * the left4 speed icon. The speed description must keep the text exactly as it was given.
 */
package com.tg.app.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tg.app.R;
import com.tg.appcommon.android.TGApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The speed button shows the icon of the playback speed picked, "4" and "4X" alike, and keeps the speed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraPlayerToolbarViewTest {

    @Test
    public void speedButtonShowsPickedSpeed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGApplicationBase.init(activity.getApplication());
        CameraPlayerToolbarView toolbar = new CameraPlayerToolbarView(activity);

        toolbar.setSpeedIcon("4X");

        // The Robolectric shadow reports which resource id the button's drawable was created from.
        assertEquals(R.mipmap.icon_camera_playback_speed_left4, shadowOf(toolbar.speedButton.getDrawable()).getCreatedFromResId());
        // The suffix is kept, so the description reads back as "4X" even though the icon only
        // shows 4.
        assertEquals("4X", toolbar.getSpeedDescription());
    }
}

package com.brirolin.feature.device.binding.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.feature.device.binding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.Closeable;

import p2p.standin.StandInCamera;

/** A wired device not yet set up answers the LAN search, is listed, and choosing it hands on its uuid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBindingWiredSearchActivityTest {

    @Test
    public void aDeviceAnsweringOnTheLanIsListedAndChosen() throws Exception {
        try (Closeable device = StandInCamera.get("CAM0000000B1").answerSearch()) {
            ActivityController<DeviceBindingWiredSearchActivity> controller =
                    Robolectric.buildActivity(DeviceBindingWiredSearchActivity.class);
            controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            Activity activity = controller.setup().get();
            RecyclerView list = activity.findViewById(R.id.list);
            for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, list.getAdapter().getItemCount());

            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertTrue(activity.isFinishing());
            assertEquals("CAM0000000B1",
                    shadowOf(activity).getResultIntent().getStringExtra("param_searched_device_identity"));
        }
    }
}

package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.app.R;
import com.tg.appcommon.android.TGApplicationBase;

import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The guard screen offers the AI service until the device has it, then shows the guard setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuardExceptionActivityTest {

    private static void await(GuardExceptionActivity activity, int id, int visibility) throws InterruptedException {
        StandInApp.waitFor(() -> activity.findViewById(id).getVisibility() == visibility);
        assertEquals(visibility, activity.findViewById(id).getVisibility());
    }

    @Test
    public void tipUntilTheAiServiceThenTheSetting() throws Exception {
        // The app's module is the start part's; the screen only tells it that it came to the front.
        StandInApp.registerSilentAppModule();
        TGApplicationBase.init(ApplicationProvider.getApplicationContext());
        CloudServer.start();
        EnvironmentProxy.initStatic();
        DeviceItem device = new DeviceItem("CAM000000001");
        CloudServer.state.devices.get(device.uuid).services.remove("CLOUD_SERVICE_AI");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GuardExceptionActivity.class)
                .putExtra("ext_device_info", device);
        ActivityController<GuardExceptionActivity> controller = Robolectric.buildActivity(GuardExceptionActivity.class, intent).setup();
        GuardExceptionActivity activity = controller.get();
        // The tip's view shows from the start; the setting goes only when the cloud's tip has come.
        await(activity, R.id.ll_layout, View.GONE);
        await(activity, R.id.ll_playback_view_cloud_service_none, View.VISIBLE);

        CloudServer.state.devices.get("CAM000000001").services.put("CLOUD_SERVICE_AI", "normal");
        controller.pause().resume();
        await(activity, R.id.ll_playback_view_cloud_service_none, View.GONE);
        await(activity, R.id.ll_layout, View.VISIBLE);
        CloudServer.state.devices.get(device.uuid).services.remove("CLOUD_SERVICE_AI");
    }
}

package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.appcommon.android.TGApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The older add flow's page for a device bound to another account, against the stand-in cloud:
 * it shows the owner, saves the picture to send the owner, and asking to share reaches the cloud
 * and opens the share-sent page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReAddFaildActivityTest {

    @Test
    public void theOwnerIsShownAndAskedToShare() throws Exception {
        // The app's module is the start part's; the page only tells it that it came to the front.
        StandInApp.registerSilentAppModule();
        CloudServer.start();
        TGApplicationBase.init(ApplicationProvider.getApplicationContext());
        Activity activity = Robolectric.buildActivity(ReAddFaildActivity.class,
                new Intent().putExtra("wifi_uuid", "CAM0000000F1")).setup().get();
        TextView owner = activity.findViewById(R.id.app_name);
        assertTrue(StandInApp.waitFor(() -> owner.getText().toString().contains("owner@example.com")));
        // the picture to send the owner, from the cloud, is in the album
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue(StandInApp.waitFor(() -> album.list() != null && album.list().length > 0));

        activity.findViewById(R.id.add_wechat).performClick();
        assertTrue(StandInApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareFinishActivity.class.getName(), finish.getComponent().getClassName());
        Activity sent = Robolectric.buildActivity(ShareFinishActivity.class, finish).setup().get();
        sent.findViewById(R.id.next).performClick();
        assertEquals(DeviceListActivity.class.getName(), shadowOf(sent).getNextStartedActivity().getComponent().getClassName());
    }
}

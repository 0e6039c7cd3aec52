package com.brirolin.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.network.socket.http.TGHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** A device share code copied to the clipboard, taken up by the app against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareCodeManagerTest {
    private static final String CODE = "SC://CAM000000002:f00d";

    private static void await(AtomicInteger counter, int value) throws InterruptedException {
        StandInApp.waitFor(() -> counter.get() >= value);
    }

    @Test
    public void shareCodeFromTheClipboardAddsTheDeviceOnce() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        TGHttp.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's Application sets this at its start (after the activity here, whose lifecycle
        // would otherwise reach the app module that only the whole app registers).
        TGApplicationBase.init(ApplicationProvider.getApplicationContext());
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", CODE));
        AtomicInteger added = new AtomicInteger();

        ShareCodeManager.getInstance().recognize(activity, null, true, false, added::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        await(added, 1);
        assertEquals(1, added.get());
        assertEquals(1, CloudServer.state.devices.get("CAM000000002").is_share);

        // The same code a second time is refused by the cloud, and nothing is added.
        ShareCodeManager.getInstance().addDevice(CODE, added::incrementAndGet);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, added.get());
    }
}
